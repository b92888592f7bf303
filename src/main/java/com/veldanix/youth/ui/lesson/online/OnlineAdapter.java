/*
 * Binds a list of online lessons to rows inflated from item_online_lesson, hands view filling to
 * OnlineLessonViewHolder, and forwards entry-button taps to an OnEntryListener as the lesson's
 * schedule binding id. One Glide transformation built in the constructor is shared by every row.
 */
package com.veldanix.youth.ui.lesson.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.lesson.OnlineLesson;

import java.util.List;

public class OnlineAdapter extends RecyclerView.Adapter<OnlineLessonViewHolder> {

    private LayoutInflater mInflater;
    private List<OnlineLesson> mLessons;
    private OnEntryListener mListener;
    private MultiTransformation multiTransformation;

    public OnlineAdapter(Context context) {
        mInflater = LayoutInflater.from(context);

        RoundedCorners roundedCorners = new RoundedCorners(
                context.getResources().getDimensionPixelOffset(R.dimen.online_pic_radius));
        // Center crop runs before rounding, so the corners are cut on the already-cropped image;
        // the radius comes from the online_pic_radius dimension.
        multiTransformation = new MultiTransformation(new CenterCrop(), roundedCorners);
    }


    public void setData(List<OnlineLesson> lessons) {
        // The list reference is kept as passed, not copied, and a full refresh rebinds every
        // visible row.
        mLessons = lessons;
        notifyDataSetChanged();
    }

    public void setOnEntryListenr(OnEntryListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public OnlineLessonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_online_lesson, parent, false);
        return new OnlineLessonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OnlineLessonViewHolder holder, int position) {
        holder.bindData(multiTransformation, mLessons.get(position));
        // The click handler reads the lesson back from the tag and checks mListener at tap time,
        // so a listener set after binding still receives taps.
        holder.btnEntry.setTag(mLessons.get(position));
        holder.btnEntry.setOnClickListener((view) -> {
            if (mListener != null) {
                OnlineLesson lesson = (OnlineLesson) view.getTag();
                mListener.entry(lesson.getScheduleBindingId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before setData the list is null, so the adapter reports no rows.
        return mLessons == null ? 0 : mLessons.size();
    }
}
