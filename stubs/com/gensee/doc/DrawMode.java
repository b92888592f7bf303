// Stands in for Gensee's DrawMode (annotation tool).
package com.gensee.doc;

public enum DrawMode {
    PEN, ERASE, ERASE_ALL
}
