package com.veldanix.youth.ui.exercise.exercise;

/**
 * A question page that reports unsaved progress, so leaving it asks first.
 */
public interface OnBackInterceptListener {
    boolean backIntercept();
}
