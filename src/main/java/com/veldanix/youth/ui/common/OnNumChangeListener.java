package com.veldanix.youth.ui.common;

/**
 * A list fragment reports its total count to the host.
 */
public interface OnNumChangeListener {
    void change(int num);
}
