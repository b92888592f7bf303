package com.veldanix.youth.ui;

/**
 * Lets a page hosted in AllContentActivity change the host's title.
 */
public interface OnTitleChangeListener {
    void title(String title);
}
