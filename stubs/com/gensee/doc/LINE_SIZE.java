// Stands in for Gensee's LINE_SIZE (annotation stroke width).
package com.gensee.doc;

public enum LINE_SIZE {
    M, H
}
