// Stand-in for XEditText (com.xw.repo:xedittext): an EditText with its text-change listener and
// setTextEx/getTextEx.
package com.xw.repo;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class XEditText extends AppCompatEditText {

    private OnXTextChangeListener mListener;

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnXTextChangeListener(OnXTextChangeListener listener) {
        if (mListener != null) removeTextChangedListener(mListener);
        mListener = listener;
        if (listener != null) addTextChangedListener(listener);
    }

    public void setTextEx(CharSequence text) {
        setText(text);
    }

    /**
     * Returns the text as typed; XEditText strips its separator characters here, which this stub
     * never inserts.
     */
    public String getTextEx() {
        return getText() == null ? "" : getText().toString();
    }

    public interface OnXTextChangeListener extends TextWatcher {
    }
}
