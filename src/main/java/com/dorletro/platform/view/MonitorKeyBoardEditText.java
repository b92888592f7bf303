/*
 * An EditText that, while chat is enabled, gives the input method a TInputConnection wrapping the
 * framework's connection; that wrapper also holds the listener set through setBackSpaceLisetener.
 * One wrapper is created in init and reused, and each onCreateInputConnection call points it at
 * the fresh connection. With chat disabled, the framework connection is returned unwrapped.
 */
package com.dorletro.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

import com.dorletro.platform.wrapper.TInputConnection;

public class MonitorKeyBoardEditText extends AppCompatEditText {
    private TInputConnection inputConnection;
    private boolean mChatEnable = true;

    public MonitorKeyBoardEditText(Context context) {
        this(context, null);
    }

    public MonitorKeyBoardEditText(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public MonitorKeyBoardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inputConnection = new TInputConnection(null, true);
    }


    /**
     * Takes effect the next time the input method asks for a connection; a connection already
     * handed out is not replaced.
     */
    public void setChatEnable(boolean chatEnable) {
        mChatEnable = chatEnable;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        if (mChatEnable) {
            inputConnection.setTarget(super.onCreateInputConnection(outAttrs));
            return inputConnection;
        } else {
            return super.onCreateInputConnection(outAttrs);
        }
    }

    public void setBackSpaceLisetener(TInputConnection.BackspaceListener l) {
        inputConnection.setBackspaceListener(l);
    }
}
