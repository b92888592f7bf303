/*
 * Draws all text in the font from assets/fonts/lksfont.ttf, and runs text containing "&#x" through
 * Html.fromHtml so character references become the glyphs they name; other text, and empty or null
 * text, is passed on unchanged.
 */
package com.dorletro.platform.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView覆写支持Unicode编码
 */

public class UnicodeTextView extends TextView {
    /**
     * Loaded from assets once per instance as a field initializer, which runs before init applies
     * it.
     */
    private final Typeface TYPEFACE = Typeface.createFromAsset(getContext().getAssets(), "fonts/lksfont.ttf");

    public UnicodeTextView(Context context) {
        this(context, null);
    }

    public UnicodeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public UnicodeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setTypeface(TYPEFACE);
        this.setSelected(false);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // TextView's constructor may call setText before fields exist, and empty text goes
        // straight to super.
        if (!TextUtils.isEmpty(text)) {
            String strText = text.toString();
            if (strText.contains("&#x")) {
                super.setText(Html.fromHtml(text.toString()), type);
            } else {
                super.setText(strText, type);
            }
        } else {
            super.setText(text, type);
        }
    }
}
