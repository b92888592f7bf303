/*
 * Shows a lesson moment (sender avatar and name, class name, time, text, a picture grid and an
 * optional voice clip) and lets the user like or unlike it and play the clip. Arguments from
 * newInstance set up a MomentPresenter in onAttach. With isNeedLoad true the fragment requests the
 * moment itself; otherwise it observes the activity's DetailsViewModel and requests only when that
 * holds null. Either way getSucceed renders the moment and stores it for the like handler. The
 * MediaPlayer is created on the first voice tap, reused on later taps and released in onDestroy.
 */
package com.veldanix.youth.ui.lesson.details.f;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.veldanix.meten_base.BaseFragment;
import com.veldanix.meten_base.widget.status.MultiStateView;
import com.veldanix.meten_base.widget.status.statehelper.MultiStateHelper;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.UserInfo;
import com.veldanix.youth.model.entity.lesson.LessonMoment;
import com.veldanix.youth.ui.lesson.details.DetailsViewModel;
import com.veldanix.youth.utils.UmengUtils;

import java.io.IOException;
import java.util.List;

/**
 * 功能描述 : 显示详情，以及点赞的动作，播放音频动作
 */
public class DetailsMomentFragment extends BaseFragment implements DetailsMomentContract.View {

    /**
     * Avatar view, looked up by the platform id android.R.id.mask rather than an app id.
     */
    private ImageView ivTeacher;
    private TextView tvTeacherName;
    private TextView tvClassName;
    private TextView tvTime;
    private TextView tvContent;
    private GridView gridView;
    private Adapter mAdapter;
    /**
     * Reflects whether the user likes the moment. Only getSucceed and the like and unlike success
     * callbacks change it, and the tap handler reads it to pick the action.
     */
    private CheckBox cbPirse;
    private DetailsMomentContract.Presenter mPresenter;
    private LessonMoment mLessonMoment;
    private MultiStateHelper multiStateHelper;
    private ImageView ivVoice;
    private TextView tvVoiceLenght;
    private MediaPlayer mMediaPlayer;
    private AnimationDrawable mVoiceAnimation;
    private View mLayoutVoice;
    /**
     * True once the current player has finished async preparation; playVoice ignores taps before
     * then.
     */
    private boolean mVoicePrepared;

    /**
     * Course name passed by the host; when non-empty it is shown instead of the moment's own class
     * name.
     */
    private String mCourseName;

    /**
     * All values travel in the argument bundle, so they are available again if the fragment is
     * recreated; isNeedLoad chooses between fetching the moment and reading it from
     * DetailsViewModel.
     */
    public static DetailsMomentFragment newInstance(int momentId, int lessonId, String courseName, boolean isNeedLoad) {
        Bundle bundle = new Bundle();
        bundle.putInt("momentId", momentId);
        bundle.putInt("lessonId", lessonId);
        bundle.putString("courseName", courseName);
        bundle.putBoolean("isNeedLoad", isNeedLoad);
        DetailsMomentFragment fragment = new DetailsMomentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Copied from the isNeedLoad argument in onAttach and read in onViewCreated.
     */
    private boolean needLoadData = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Missing ids default to -1. The new presenter is not kept here; mPresenter is only
        // assigned through setPresenter.
        int lessonId = getArguments().getInt("lessonId", -1);
        int momentId = getArguments().getInt("momentId", -1);
        mCourseName = getArguments().getString("courseName");
        needLoadData = getArguments().getBoolean("isNeedLoad");
        new MomentPresenter(this, momentId, lessonId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_details_moment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MultiStateView multiStateView = view.findViewById(R.id.multiStateView);
        multiStateHelper = new MultiStateHelper(multiStateView);

        ivTeacher = view.findViewById(android.R.id.mask);
        tvTeacherName = view.findViewById(R.id.tv_teacher_name);
        tvClassName = view.findViewById(R.id.tv_class_room);
        tvTime = view.findViewById(R.id.tv_class_time);
        tvContent = view.findViewById(R.id.tv_content);
        gridView = view.findViewById(R.id.gv_pictures);
        mAdapter = new Adapter();
        gridView.setAdapter(mAdapter);
        cbPirse = view.findViewById(R.id.cb_prise);
        ivVoice = view.findViewById(R.id.iv_voice);
        tvVoiceLenght = view.findViewById(R.id.tv_voice_length);
        // The length label stays hidden; no code in this class makes it visible.
        tvVoiceLenght.setVisibility(View.INVISIBLE);
        mLayoutVoice = view.findViewById(R.id.layout_voice);
        // The action follows the checkbox's current state: checked sends unlike, unchecked sends
        // like. The box itself changes only in the success callbacks, which also close the
        // progress dialog. Each tap is recorded with the moment id and the sender id, or -1
        // without a sender, and reads mLessonMoment, which getSucceed sets.
        view.findViewById(R.id.layout_prise).setOnClickListener((v) -> {
            showProgressDialog("");
            if (cbPirse.isChecked()) {
                mPresenter.unlike();
                UmengUtils.btnFeedbackCancelLike(getActivity(), mLessonMoment.getId(), mLessonMoment.getSender() != null ? mLessonMoment.getSender().getId() : -1);

            } else {
                mPresenter.like();
                UmengUtils.btnFeedbackLike(getActivity(), mLessonMoment.getId(), mLessonMoment.getSender() != null ? mLessonMoment.getSender().getId() : -1);
            }
        });

        // Opens the tapped picture over the content area and adds it to the back stack, so Back
        // returns here.
        gridView.setOnItemClickListener((parent, view1, position, id) -> {
            String url = mAdapter.getItem(position);
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content,
                            BrowsePicturesFragment.newInstance(url))
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        });
        if (needLoadData) {
            multiStateHelper.showProgress();
            mPresenter.get();
        } else {
            // The ViewModel comes from the activity, so it is the same instance the host filled
            // in; with this fragment as lifecycle owner, updates stop when it is destroyed.
            ViewModelProvider viewModel = ViewModelProviders.of(getActivity());
            DetailsViewModel detailsViewModel = viewModel.get(DetailsViewModel.class);
            detailsViewModel.momentMutableLiveData.observe(this, new Observer<LessonMoment>() {
                @Override
                public void onChanged(LessonMoment lessonMoment) {
                    // Null means the host has not supplied a moment yet, so the fragment falls
                    // back to its own request.
                    if (lessonMoment == null) {
                        //没有请求过，就是空值
                        if (mPresenter != null) {
                            multiStateHelper.showProgress();
                            mPresenter.get();
                        }

                    } else {
                        getSucceed(lessonMoment);
                    }
                }
            });
        }

    }

    /**
     * Handles three cases. With no player yet, it creates one, prepares it asynchronously and
     * starts it with the animation once prepared. A prepared player is simply started again. A
     * player still preparing ignores the tap. The URL is only used when the player is created.
     */
    private void playVoice(String voiceUrl) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mVoicePrepared = false;
            try {
                mMediaPlayer.setDataSource(voiceUrl);
                mMediaPlayer.prepareAsync();
            } catch (IOException e) {
                mMediaPlayer.release();
                mMediaPlayer = null;
                return;
            }

            mMediaPlayer.setOnPreparedListener((mc) -> {
                mVoicePrepared = true;
                ivVoice.setImageResource(R.drawable.animation_voice_sign);
                mVoiceAnimation = (AnimationDrawable) ivVoice.getDrawable();
                mVoiceAnimation.start();
                mc.start();
            });

            // Completion only stops the animation; the player stays prepared, so the next tap
            // plays the clip again.
            mMediaPlayer.setOnCompletionListener((mc) -> {
                if (mVoiceAnimation != null) {
                    mVoiceAnimation.stop();
                }
            });
        } else if (mVoicePrepared) {
            mMediaPlayer.start();
            ivVoice.setImageResource(R.drawable.animation_voice_sign);
            mVoiceAnimation = (AnimationDrawable) ivVoice.getDrawable();
            mVoiceAnimation.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        // Stopping before release ends playback, and clearing the field keeps later calls from
        // touching a released player.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * A null moment is stored and shows the empty state with a retry. Otherwise every view is
     * filled from the moment, with the grid and voice views hidden when their data is empty.
     */
    @Override
    public void getSucceed(LessonMoment lessonMoment) {
        mLessonMoment = lessonMoment;
        if (lessonMoment == null) {
            multiStateHelper.showEmpty("没有动态", (v) -> {
                multiStateHelper.showProgress();
                mPresenter.get();
            });
        } else {
            multiStateHelper.showContent();

            // Without a sender, the avatar and name keep whatever they showed before.
            if (lessonMoment.getSender() != null) {
                UserInfo sender = lessonMoment.getSender();
                Glide.with(ivTeacher)
                        .load(sender.getProfilePhoto())
                        .placeholder(R.mipmap.ic_lesson_import)
                        .error(R.mipmap.ic_lesson_import)
                        .fallback(R.mipmap.ic_lesson_import)
                        .circleCrop()
                        .into(ivTeacher);
                tvTeacherName.setText(getString(R.string.userName, sender.getEnName(), sender.getCnName()));
            }

            if (TextUtils.isEmpty(mCourseName)) {
                tvClassName.setText(getString(R.string.class_name, lessonMoment.getMetenClassName()));
            } else {
                tvClassName.setText(getString(R.string.class_name, mCourseName));
            }
            tvTime.setText(getString(R.string.class_time, lessonMoment.getCreateTime()));
            tvContent.setText(lessonMoment.getMessage());
            // The grid is shown only for a non-empty picture list; the adapter holds the same list
            // reference that is passed in.
            if (lessonMoment.getPictures() != null && !lessonMoment.getPictures().isEmpty()) {
                gridView.setVisibility(View.VISIBLE);
                mAdapter.setData(lessonMoment.getPictures());
            } else {
                gridView.setVisibility(View.GONE);
            }
            if (lessonMoment.isUserLike()) {
                cbPirse.setChecked(true);
            } else {
                cbPirse.setChecked(false);
            }
            if (!TextUtils.isEmpty(lessonMoment.getAudioUrl())) {
                mLayoutVoice.setVisibility(View.VISIBLE);
                // The listener captures this moment, so a tap plays its audio URL and records the
                // play with its id and sender.
                mLayoutVoice.setOnClickListener((v) -> {
                    playVoice(lessonMoment.getAudioUrl());
                    UmengUtils.btnFeedbackPlayVoice(getActivity(), lessonMoment.getId(), lessonMoment.getSender() != null ? lessonMoment.getSender().getId() : -1);
                });

            } else {
                mLayoutVoice.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getFailure(String msg) {
        // Error state with a retry that shows progress and repeats the request.
        multiStateHelper.showErrorState(msg, (v) -> {
            multiStateHelper.showProgress();
            mPresenter.get();
        });
    }

    @Override
    public void likeSucceed() {
        hideProgressDialog();
        // Checking the box here is what turns the next tap into an unlike.
        cbPirse.setChecked(true);
    }

    @Override
    public void likeFailure(String msg) {
        hideProgressDialog();
        // On failure the box is left unchanged, so it still matches the last confirmed like state.
        showTaostCenter(msg);
    }

    @Override
    public void unlikeSucceed() {
        hideProgressDialog();
        cbPirse.setChecked(false);
    }

    @Override
    public void unlikeFailure(String msg) {
        hideProgressDialog();
        showTaostCenter(msg);
    }

    /**
     * Grid adapter over picture URLs. Its field initialisers call getResources, so it must be
     * built while the fragment is attached, as onViewCreated does.
     */
    class Adapter extends BaseAdapter {

        private List<String> mPictures;
        private RoundedCorners corners = new RoundedCorners(getResources().getDimensionPixelOffset(R.dimen.picture_radius));
        /**
         * Each picture is first center-cropped to its cell, then its corners are rounded by the
         * picture_radius dimension.
         */
        private MultiTransformation transformation = new MultiTransformation<>(new CenterCrop(), corners);

        public Adapter() {
        }

        public void setData(List<String> pictures) {
            mPictures = pictures;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list, as before setData, counts as zero items.
            return mPictures == null ? 0 : mPictures.size();
        }

        @Override
        public String getItem(int position) {
            return mPictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as item ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = null;
            // Reuses the recycled cell when one is given; Glide's into on a reused view replaces
            // that view's earlier load.
            if (convertView == null) {
                imageView = (ImageView) getLayoutInflater().inflate(R.layout.imageview, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }

            Glide.with(imageView)
                    .load(getItem(position))
                    .placeholder(R.drawable.image_picture)
                    .error(R.drawable.image_picture)
                    .fallback(R.drawable.image_picture)
                    .transform(transformation)
                    .into(imageView);
            return imageView;
        }
    }

    @Override
    public void setPresenter(DetailsMomentContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
