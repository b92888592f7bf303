/*
 * Enumerates classroom actions; none of the constants carries any data.
 */
package com.dorletro.platform.model;

public enum PlatformActionEnum {
    LIKE,
    SHOW_AD,
    HIND_AD
}
