// Stands in for Gensee's CtrlMode (document view: annotate or only look).
package com.gensee.doc;

public enum CtrlMode {
    EDIT, SIGHT
}
