// Stands in for Gensee's LiveInfo (details of the live room).
package com.gensee.entity;

public class LiveInfo {
}
