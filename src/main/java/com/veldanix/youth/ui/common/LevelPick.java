/*
 * A drop-down popup listing level groups with their item counts, which tells a listener which
 * group was tapped. The constructor appends an extra "全部" entry whose count is the sum of all
 * groups. It then builds the popup and a ListView adapter over the same list, so list positions
 * map directly to entries. A tap notifies the listener first and then closes the popup, which
 * triggers any dismiss listener the caller set.
 */
package com.veldanix.youth.ui.common;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Level;
import com.veldanix.youth.model.entity.LevelCombination;

import java.util.List;

/**
 * 级别选择器
 */
public class LevelPick {

    private Context mContext;

    private PopupWindow popupWindow;
    private View mContentView;
    private LayoutInflater mInflater;
    private ListView listView;

    /**
     * This is the caller's own list, not a copy, so the appended "全部" entry also appears in the
     * caller's list.
     */
    private List<LevelCombination> mLevelCombinations;


    public interface OnLevelPickListener {
        void pick(LevelCombination levelCombination);
    }

    private OnLevelPickListener mOnLevelPickListener;


    public LevelPick(Context mContext, List<LevelCombination> list) {
        this.mContext = mContext;
        this.mLevelCombinations = list;
        // A null or empty list gets no total entry, and the adapter then shows zero or no rows.
        if (mLevelCombinations != null && !mLevelCombinations.isEmpty()) {

            // Example: groups with quantities 3 and 5 yield a "全部" entry with quantity 8, added as
            // the last row.
            int size = 0;
            for (LevelCombination combination : list)
                size += combination.getQuantity();

            LevelCombination levelCombination = new LevelCombination();
            Level level = new Level();
            // Id -1 is the same value LevelPickActivity passes to its fragments for the unfiltered
            // list.
            level.setId(-1);
            level.setName("全部");
            levelCombination.setLevel(level);
            levelCombination.setQuantity(size);
            mLevelCombinations.add(levelCombination);
        }

        mInflater = LayoutInflater.from(mContext);
        mContentView = mInflater.inflate(R.layout.dialog_level_picker, null);
        listView = mContentView.findViewById(R.id.listView);

        popupWindow = new PopupWindow(mContext);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(mContentView);
        popupWindow.setBackgroundDrawable(mContext.getDrawable(R.drawable.bg_pick_level));
        //点击外部消失
        popupWindow.setOutsideTouchable(true);

        listView.setAdapter(new Adapter());
        // position indexes mLevelCombinations directly because the adapter is backed by that same
        // list.
        listView.setOnItemClickListener((parent, view, position, id) -> {

            if (mOnLevelPickListener != null)
                mOnLevelPickListener.pick(mLevelCombinations.get(position));

            dismiss();
        });
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    public void setOnLevelPickListener(OnLevelPickListener onLevelPickListener) {
        this.mOnLevelPickListener = onLevelPickListener;
    }

    /**
     * Besides reporting visibility, this marks the window focusable. show() calls it first, so the
     * flag is set before the window appears.
     */
    public boolean isShow() {
        popupWindow.setFocusable(true);
        return popupWindow.isShowing();
    }

    public void show(View root) {
        if (isShow()) return;
        // The popup is shifted right by margin_left and up by dp10 relative to the anchor view.
        PopupWindowCompat.showAsDropDown(popupWindow, root,
                mContext.getResources().getDimensionPixelOffset(R.dimen.margin_left),
                -mContext.getResources().getDimensionPixelOffset(R.dimen.dp10), Gravity.TOP | Gravity.START);

    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLevelCombinations == null ? 0 : mLevelCombinations.size();
        }

        @Override
        public LevelCombination getItem(int position) {
            return mLevelCombinations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; only its text is rewritten below.
            TextView textView;
            if (convertView == null) {
                textView = (TextView) mInflater.inflate(R.layout.item_level_name, parent, false);
            } else {
                textView = (TextView) convertView;
            }
            LevelCombination item = getItem(position);
            // The row text fills the picture_level_item format with the level name and its
            // quantity.
            textView.setText(mContext.getResources().getString(R.string.picture_level_item, item.getLevel().getName(), item.getQuantity()));

            return textView;
        }
    }
}
