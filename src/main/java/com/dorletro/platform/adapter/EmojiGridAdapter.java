/*
 * Binds each EmojiModel of the emoji panel to an item_emoji cell. The model's image resource is
 * shown, and its text becomes the content description, so accessibility services read the emoji's
 * text.
 */
package com.dorletro.platform.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.dorletro.platform.R;
import com.dorletro.platform.model.EmojiModel;
import com.syvaNo.adapter.base.recyclerview.CommonAdapter;
import com.syvaNo.adapter.base.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * The emoji panel's cells, one image each.
 */
public class EmojiGridAdapter extends CommonAdapter<EmojiModel> {

    public EmojiGridAdapter(Context context, List<EmojiModel> datas) {
        super(context, R.layout.item_emoji, datas);
    }

    @Override
    protected void convert(ViewHolder holder, EmojiModel emojiModel, int position) {
        ImageView iv = holder.getView(R.id.iv_emoji);
        iv.setImageResource(emojiModel.imgRes);
        iv.setContentDescription(emojiModel.text);
    }
}
