package com.dorletro.platform.utils;

import android.text.TextUtils;
import android.widget.TextView;

import com.dorletro.platform.R;

public class CustomResUtils {

    public static int getDefaultAvaterResId() {
        return R.drawable.ic_platform_default_avater;
    }

    /**
     * Marks an icon font button selected or not: main colour when selected, white otherwise. A
     * glyph, when given, replaces its text.
     */
    public static void setIconSelected(TextView textView, boolean selected, String glyph) {
        if (textView == null) {
            return;
        }
        textView.setSelected(selected);
        if (!TextUtils.isEmpty(glyph)) {
            textView.setText(glyph);
        }
        textView.setTextColor(textView.getContext().getResources().getColor(selected ? R.color.color_main : R.color.white));
    }
}
