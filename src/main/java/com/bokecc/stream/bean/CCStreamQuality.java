package com.bokecc.stream.bean;

/**
 * A stream's quality report; its listeners take it without reading it.
 */
public class CCStreamQuality {
}
