package com.veldanix.youth.ui.common;

/**
 * A page that handles the host's back navigation itself.
 */
public interface OnNavigationBackListener {
    void onBack();
}
