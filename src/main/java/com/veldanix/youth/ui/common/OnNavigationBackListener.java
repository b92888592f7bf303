package com.veldanix.youth.ui.common;

/**
 * A fragment that takes the host's back press.
 */
public interface OnNavigationBackListener {
    void onBack();
}
