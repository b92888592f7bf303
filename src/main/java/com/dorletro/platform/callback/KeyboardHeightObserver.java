/*
 * Notified with the soft keyboard's new height and the screen orientation.
 */
package com.dorletro.platform.callback;

public interface KeyboardHeightObserver {

    void onKeyboardHeightChanged(int height, int orientation);
}
