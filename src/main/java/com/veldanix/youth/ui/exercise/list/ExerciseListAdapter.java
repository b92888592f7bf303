/*
 * Feeds pages of exercises into a quick adapter and tells its load-more footer whether another
 * page may follow, by comparing each page's size with the page size given at construction. convert
 * fills one row with the logo, name, time and two rates.
 */
package com.veldanix.youth.ui.exercise.list;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Exercise;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of exercises: a page shorter than pageSize ends loading more.
 */
public class ExerciseListAdapter extends BaseQuickAdapter<Exercise, BaseViewHolder> {

    private final int pageSize;

    public ExerciseListAdapter(int pageSize) {
        super(R.layout.item_exercise_list);
        this.pageSize = pageSize;
    }

    public void refresh(List<Exercise> list) {
        // The list is copied so later changes to the caller's list don't reach the adapter. A null
        // list becomes an empty one and also ends loading more.
        setNewData(list == null ? new ArrayList<>() : new ArrayList<>(list));
        if (list == null || list.size() < pageSize) loadMoreEnd();
    }

    public void loadMore(List<Exercise> list) {
        if (list != null) addData(list);
        // With pageSize 10, a page of 10 completes loading and allows another request, while a
        // page of 7 or a null page ends loading.
        if (list != null && list.size() >= pageSize) {
            loadMoreComplete();
        } else {
            loadMoreEnd();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Exercise item) {
        ImageView logo = helper.getView(R.id.iv_logo);
        Glide.with(logo).load(item.getLogo()).placeholder(R.drawable.image_picture).error(R.drawable.image_picture).into(logo);
        helper.<TextView>getView(R.id.tv_name).setText(item.getName());
        helper.<TextView>getView(R.id.tv_time).setText(Exercise.getDescriptionTime(item));
        // Both rates are fractions scaled to whole percents, so 0.456 shows as 46.
        helper.<TextView>getView(R.id.tv_rate).setText(String.format("完成 %d%%  正确 %d%%",
                Math.round(item.getCompletionRate() * 100), Math.round(item.getRightRate() * 100)));
    }
}
