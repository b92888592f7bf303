/*
 * An input connection wrapper that offers each backspace to the listener first. A backspace is
 * either a one-character delete from the soft keyboard or a delete key press. If the listener
 * returns true, the backspace is swallowed; otherwise it reaches the wrapped connection.
 */
package com.dorletro.platform.wrapper;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * Passes input on to its target, offering each backspace (key or IME delete) to a listener first.
 */
public class TInputConnection extends InputConnectionWrapper {

    public interface BackspaceListener {
        /**
         * @return true when the backspace is consumed
         */
        boolean onBackspace();
    }

    private BackspaceListener mBackspaceListener;

    public TInputConnection(InputConnection target, boolean mutable) {
        super(target, mutable);
    }

    public void setBackspaceListener(BackspaceListener backspaceListener) {
        mBackspaceListener = backspaceListener;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // Only a plain one-character backward delete counts; selections and forward deletes go
        // straight to the target.
        if (mBackspaceListener != null && beforeLength == 1 && afterLength == 0 && mBackspaceListener.onBackspace()) {
            return true;
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        // Checks only the key-down event; the matching key-up always passes through.
        if (mBackspaceListener != null && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                && event.getAction() == KeyEvent.ACTION_DOWN && mBackspaceListener.onBackspace()) {
            return true;
        }
        return super.sendKeyEvent(event);
    }
}
