/*
 * Binds a list of finished lessons to rows of the finished-lesson layout, building one centre-crop
 * plus rounded-corner transformation for all covers. Rows with a positive online class id show the
 * entry button and report that id to the listener set through setOnListener; other rows hide the
 * button.
 */
package com.veldanix.youth.ui.lesson.online.f.finish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.lesson.FinishLesson;
import com.veldanix.youth.ui.lesson.online.OnEntryListener;

import java.util.List;

public class OnlineFinishAdapter extends RecyclerView.Adapter<FinishLessonViewHolder> {
    private LayoutInflater mInflater;
    private List<FinishLesson> mLessons;
    private MultiTransformation multiTransformation;
    private OnEntryListener mListener;

    public OnlineFinishAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        RoundedCorners corners = new RoundedCorners(context.getResources().getDimensionPixelOffset(R.dimen.online_pic_radius));
        // Built once here and passed to every bind rather than created per row; the corner radius
        // comes from the online_pic_radius dimension.
        multiTransformation = new MultiTransformation<>(new CenterCrop(), corners);
    }

    public void setData(List<FinishLesson> lessons) {
        // The list is kept by reference, not copied, and every row is redrawn.
        mLessons = lessons;
        notifyDataSetChanged();
    }

    //item按钮的事件
    public void setOnListener(OnEntryListener listener) {
        mListener = listener;
    }

    @Override
    public FinishLessonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_online_finish_lesson, parent, false);
        return new FinishLessonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FinishLessonViewHolder holder, int position) {
        holder.bindData(multiTransformation, mLessons.get(position));

        if (mLessons.get(position).getOnlineClscID() > 0) {
            holder.btnEntry.setVisibility(View.VISIBLE);
            // The tag carries the bound lesson, so a click reads the item this holder shows at the
            // moment of the click.
            holder.btnEntry.setTag(mLessons.get(position));
            holder.btnEntry.setOnClickListener(v -> {
                // Without a listener the click does nothing.
                if (mListener != null) {
                    FinishLesson lesson = (FinishLesson) v.getTag();
                    mListener.entry(lesson.getOnlineClscID());
                }
            });
        } else {
            holder.btnEntry.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Before setData, or after it receives a null list, the count is zero, so onBindViewHolder
        // never reads a null list.
        return mLessons == null ? 0 : mLessons.size();
    }
}
