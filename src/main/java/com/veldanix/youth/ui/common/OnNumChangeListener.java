package com.veldanix.youth.ui.common;

/**
 * Told the total number of items a list holds.
 */
public interface OnNumChangeListener {
    void change(int num);
}
