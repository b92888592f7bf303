/*
 * A round gender badge showing a centered white glyph on a circular background, both chosen by
 * setGender. The glyph is passed as an HTML-style character reference to the inherited setText.
 */
package com.dorletro.platform.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.dorletro.platform.R;
import com.dorletro.platform.model.GenderEnum;
import com.syvaNo.util.SizeUtils;

public class GenderIconView extends UnicodeTextView  {
    public GenderIconView(Context context) {
        this(context, null);
    }

    public GenderIconView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public GenderIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(0xffffffff);
        // The size converts a pixel dimension to sp, so the text ends up at that dimension's pixel
        // size.
        setTextSize(SizeUtils.px2sp(getResources().getDimensionPixelOffset(R.dimen.x18)));
    }

    public void setGender(GenderEnum genderEnum) {
        Drawable drawable;
        String icon;
        // Any value other than MALE, including null, gets the female background and glyph.
        if (GenderEnum.MALE == genderEnum) {
            drawable = getResources().getDrawable(R.drawable.bg_gender_male_circle);
            icon = "&#xe850;";
        } else {
            drawable = getResources().getDrawable(R.drawable.bg_gender_female_circle);
            icon = "&#xe88a;";
        }
        setBackground(drawable);
        setText(icon);
    }
}
