// Stands in for Gensee's OnAnnoEraseUserIdListener (whose annotations the eraser may remove).
package com.gensee.doc;

public interface OnAnnoEraseUserIdListener {
    long getAnnoEraseUserId();
}
