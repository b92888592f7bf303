package com.veldanix.youth.ui.exercise.wc;

/**
 * Told when the history list closes, so the host shows the book again.
 */
public interface OnNavigationListener {
    void backToNotebook();
}
