/*
 * Holds the views of one lesson row, each looked up by id once when the holder is built. An
 * adapter can then fill them on every bind without searching again.
 */
package com.veldanix.youth.ui.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldanix.youth.R;

/**
 * The views of one lesson row (item_homepage_lesson).
 */
public class LessonViewHolder extends RecyclerView.ViewHolder {

    public final ImageView ivCover;
    public final ImageView ivProfile;
    public final TextView tvName;
    public final TextView tvTeacherName;
    public final TextView tvData;
    public final TextView tvLevelName;
    /**
     * The view with id tb_present must be a CompoundButton; any other type fails with a cast error
     * when the holder is built.
     */
    public final CompoundButton tbPresent;

    /**
     * An id missing from the inflated row leaves its field null, because findViewById returns null
     * for an unknown id.
     */
    public LessonViewHolder(@NonNull View itemView) {
        super(itemView);
        ivCover = itemView.findViewById(R.id.iv_cover);
        ivProfile = itemView.findViewById(R.id.iv_profile);
        tvName = itemView.findViewById(R.id.tv_name);
        tvTeacherName = itemView.findViewById(R.id.tv_teacher_name);
        tvData = itemView.findViewById(R.id.tv_data);
        tvLevelName = itemView.findViewById(R.id.tv_level_name);
        tbPresent = itemView.findViewById(R.id.tb_present);
    }
}
