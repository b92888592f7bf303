/*
 * Holds the views of one online-lesson row and fills them from an OnlineLesson. The constructor
 * looks each view up once; bindData, called by OnlineAdapter on every bind, loads both images
 * through Glide, sets the texts, and shows or hides the teacher name, online mark and entry
 * button. Every visibility is set in both directions because recycled rows keep whatever the
 * previous lesson left.
 */
package com.veldanix.youth.ui.lesson.online;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.lesson.OnlineLesson;

public class OnlineLessonViewHolder extends RecyclerView.ViewHolder {

    public final ImageView ivCover;
    public final TextView tvName;
    public final ImageView ivProfile;
    public final TextView tvTeacherName;
    public final TextView tvData;
    public final TextView tvLevelName;
    public final ToggleButton tbPresent;
    public final TextView tvOnlineMark;
    public final TextView btnEntry;

    public OnlineLessonViewHolder(@NonNull View itemView) {
        super(itemView);
        tvOnlineMark = itemView.findViewById(R.id.tv_online_mark);
        ivCover = itemView.findViewById(R.id.iv_pic);
        tvName = itemView.findViewById(R.id.tv_name);
        ivProfile = itemView.findViewById(R.id.iv_profile);
        tvTeacherName = itemView.findViewById(R.id.tv_teacher_name);
        tvData = itemView.findViewById(R.id.tv_time);
        tvLevelName = itemView.findViewById(R.id.tv_level);
        tbPresent = itemView.findViewById(R.id.tb_present);
        btnEntry = itemView.findViewById(R.id.btn_entry_live);
    }

    public void bindData(MultiTransformation multiTransformation, OnlineLesson lesson) {
        // The same drawable serves as placeholder, load error and null-URL fallback, and the
        // adapter's shared crop-and-round transformation is applied.
        Glide.with(ivCover)
                .load(lesson.getLessonLogoUrl())
                .placeholder(R.drawable.empty_online)
                .error(R.drawable.empty_online)
                .fallback(R.drawable.empty_online)
                .transform(multiTransformation)
                .into(ivCover);
        tvName.setText(lesson.getLessonName());
        Glide.with(ivProfile)
                .load(lesson.getTeacherPhotoUrl())
                .placeholder(R.drawable.profile_default)
                .fallback(R.drawable.profile_default)
                .error(R.drawable.profile_default)
                .circleCrop()
                .into(ivProfile);

        // The name row is hidden only when both names are empty; if just one is present, it still
        // goes through the userName format with the other left empty or null.
        if (TextUtils.isEmpty(lesson.getTeacherCName()) && TextUtils.isEmpty(lesson.getTeacherEName())) {
            tvTeacherName.setVisibility(View.GONE);
        } else {
            tvTeacherName.setVisibility(View.VISIBLE);
            tvTeacherName.setText(itemView.getResources().getString(R.string.userName,
                    lesson.getTeacherCName(),
                    lesson.getTeacherEName()));
        }

        tvLevelName.setText(lesson.getLevelName());
        tvData.setText(OnlineLessonDateUtils.getDistanceDes(lesson.getBeginDate(), lesson.getEndDate()));

        // A positive schedule binding id shows the mark and entry button; zero or negative hides
        // them, and a GONE button takes no taps, so OnlineAdapter's click handler only forwards
        // positive ids.
        if (lesson.getScheduleBindingId() > 0) {
            tvOnlineMark.setVisibility(View.VISIBLE);
            btnEntry.setVisibility(View.VISIBLE);
        } else {
            tvOnlineMark.setVisibility(View.GONE);
            btnEntry.setVisibility(View.GONE);
        }
    }
}
