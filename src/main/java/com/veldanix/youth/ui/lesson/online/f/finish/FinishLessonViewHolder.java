/*
 * Holds one finished-lesson row and fills it from a FinishLesson: online marker, rounded cover,
 * composed title, the teacher's round photo and name, level, attendance toggle and time range. The
 * adapter passes its shared cover transformation into bindData on every bind and configures the
 * entry button itself.
 */
package com.veldanix.youth.ui.lesson.online.f.finish;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.lesson.FinishLesson;
import com.veldanix.youth.ui.lesson.details.LessonDetailsActivity;
import com.veldanix.youth.ui.lesson.online.OnlineLessonDateUtils;

public class FinishLessonViewHolder extends RecyclerView.ViewHolder {
    public final TextView tvOnlineMark;
    public final ImageView ivCover;
    public final TextView tvName;
    public final ImageView ivProfile;
    public final TextView tvTeacherName;
    public final TextView tvData;
    public final TextView tvLevelName;
    public final ToggleButton tbPresent;
    public final TextView btnEntry;

    public FinishLessonViewHolder(View itemView) {
        super(itemView);
        tvOnlineMark = itemView.findViewById(R.id.tv_online_mark);
        ivCover = itemView.findViewById(R.id.iv_pic);
        tvName = itemView.findViewById(R.id.tv_name);
        ivProfile = itemView.findViewById(R.id.iv_profile);
        tvTeacherName = itemView.findViewById(R.id.tv_teacher_name);
        tvData = itemView.findViewById(R.id.tv_time);
        tvLevelName = itemView.findViewById(R.id.tv_level);
        tbPresent = itemView.findViewById(R.id.tb_present);
        btnEntry = itemView.findViewById(R.id.btn_entry_video);
    }

    public void bindData(MultiTransformation multiTransformation, FinishLesson item) {
        // INVISIBLE keeps the marker's space when hidden, so rows with and without an online class
        // id stay aligned.
        if (item.getOnlineClscID() > 0) {
            tvOnlineMark.setVisibility(View.VISIBLE);
        } else {
            tvOnlineMark.setVisibility(View.INVISIBLE);
        }
        // 跳转课程详情
        if (item.getMetenClassId() > 0) {
            // A positive class id makes the whole row open the lesson details; otherwise the
            // listener is cleared, because a recycled holder would still carry the previous item's
            // click.
            itemView.setOnClickListener(v -> LessonDetailsActivity.quickStartLesson(itemView.getContext(), item.getMetenClassId()));
        } else {
            itemView.setOnClickListener(null);
        }

        // A single drawable covers loading, failed loads and a null logo address.
        Glide.with(ivCover)
                .load(item.getLessonLogo())
                .placeholder(R.drawable.empty_online)
                .error(R.drawable.empty_online)
                .fallback(R.drawable.empty_online)
                .transform(multiTransformation)
                .into(ivCover);

        tvName.setText(getTitle(item));

        // Without a teacher the load gets null, and Glide answers that with the fallback drawable.
        Glide.with(ivProfile)
                .load(item.getTeacher() != null ? item.getTeacher().getProfilePhoto() : null)
                .placeholder(R.drawable.profile_default)
                .fallback(R.drawable.profile_default)
                .error(R.drawable.profile_default)
                .circleCrop()
                .into(ivProfile);

        if (item.getTeacher() == null) {
            tvTeacherName.setVisibility(View.GONE);
        } else {
            tvTeacherName.setVisibility(View.VISIBLE);
            // The userName string resource is formatted with getCnName first and getEnName second.
            tvTeacherName.setText(itemView.getResources().getString(R.string.userName, item.getTeacher().getCnName(), item.getTeacher().getEnName()));
        }

        tvLevelName.setText(item.getLevelName());
        // Only an attend status of exactly 1 checks the toggle; any other value, including 0,
        // unchecks it.
        tbPresent.setChecked(item.getAttendStatus() == 1);

        // The time text is derived from the attendance start and end times.
        tvData.setText(OnlineLessonDateUtils.getDistanceDes(item.getAttendStartTime(), item.getAttendEndTime()));
    }

    /**
     * Joins the course name plus a tab, then cnName, then a colon and the title, skipping empty or
     * null parts: "A", "B", "C" gives "A\tB:C"; a title alone gives ":C"; all empty gives "".
     */
    private String getTitle(FinishLesson item) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(item.getCourseCnName())) {
            builder.append(item.getCourseCnName()).append("\t");
        }
        if (!TextUtils.isEmpty(item.getCnName())) {
            builder.append(item.getCnName());
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            builder.append(":").append(item.getTitle());
        }
        return builder.toString();
    }
}
