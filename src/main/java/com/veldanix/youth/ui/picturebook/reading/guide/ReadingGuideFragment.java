/*
 * Intro card before reading. The host passes the total seconds, cover URL and book name through
 * newInstance's arguments. The start button removes this fragment from its parent manager and then
 * calls guideClosed, but only if the host context implements OnGuideClosedListener.
 */
package com.veldanix.youth.ui.picturebook.reading.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.veldanix.meten_base.BaseFragment;
import com.veldanix.youth.R;

/**
 * The book's cover, name and reading time; its start button removes it and tells the host.
 */
public class ReadingGuideFragment extends BaseFragment {

    public static ReadingGuideFragment newInstance(int totalSeconds, String cover, String name) {
        Bundle args = new Bundle();
        args.putInt("totalSeconds", totalSeconds);
        args.putString("cover", cover);
        args.putString("name", name);
        ReadingGuideFragment fragment = new ReadingGuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set only when the attaching context implements the listener, and cleared in onDetach so the
     * fragment stops referencing the host.
     */
    private OnGuideClosedListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnGuideClosedListener) {
            mListener = (OnGuideClosedListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reading_guide, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        int seconds = args.getInt("totalSeconds");
        ((TextView) view.findViewById(R.id.tv_name)).setText(args.getString("name"));
        ((TextView) view.findViewById(R.id.tv_time)).setText(getString(R.string.reading_guide_time, seconds / 60, seconds % 60));
        ImageView ivCover = view.findViewById(R.id.iv_cover);
        // No fallback drawable is set, so a null cover URL shows the error drawable.
        Glide.with(ivCover)
                .load(args.getString("cover"))
                .placeholder(R.drawable.image_picture)
                .error(R.drawable.image_picture)
                .into(ivCover);
        view.findViewById(R.id.btn_start).setOnClickListener(v -> {
            // The fragment is removed first, allowing state loss, and only then is the host told.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (mListener != null) {
                mListener.guideClosed();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * A host implements this to learn when the start button has closed the guide.
     */
    public interface OnGuideClosedListener {
        void guideClosed();
    }
}
