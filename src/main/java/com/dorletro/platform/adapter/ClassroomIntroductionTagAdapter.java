/*
 * Adapts a list of strings for a TagFlowLayout. Each getView call inflates a fresh item_tag view,
 * whose root must be a TextView for the cast, and sets the string as its text.
 */
package com.dorletro.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorletro.platform.R;
import com.syvaNo.weight.TagAdapter;
import com.syvaNo.weight.TagFlowLayout;

import java.util.List;

/**
 * One item_tag label per string (teacher labels, course labels, words).
 */
public class ClassroomIntroductionTagAdapter extends TagAdapter<String> {

    private final Context mContext;

    public ClassroomIntroductionTagAdapter(Context context, List<String> datas) {
        super(datas);
        mContext = context;
    }

    @Override
    public View getView(TagFlowLayout parent, int position, String s) {
        // attachToRoot false gives the view the parent's layout params without adding it.
        TextView tag = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_tag, parent, false);
        tag.setText(s);
        return tag;
    }
}
