/*
 * Plays one audio exercise page with a cover image, lists the page's goal lines, and offers a next
 * button whose action depends on the mode the base fragment chose. In answer and correction modes
 * the button appears only after playback finishes on its own, and then it saves or corrects
 * through the presenter. In look-only mode the button shows at once and just moves on. Presenter
 * results play a tip sound, close the dialog and advance, or show the error.
 */
package com.veldanix.youth.ui.exercise.exercise.type.audio;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veldanix.meten_base.utils.DensityUtils;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.QuestionFile;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.exercise.factory.VideoAudioAnswerFactory;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseFragment;
import com.veldanix.youth.ui.exercise.exercise.type.DoVideoAudioContract;
import com.veldanix.youth.ui.exercise.exercise.type.DoVideoAudioPlayExercisePresenter;
import com.veldanix.youth.utils.TipVoicePlay;
import com.veldanix.youth.utils.UmengUtils;
import com.veldanix.youth.widget.drawable.GoalDrawable;
import com.veldanix.youth.widget.video.CustomAudioPlayer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

public class AudioExerciseFragment extends DoExerciseFragment implements DoVideoAudioContract.View {
    private CustomAudioPlayer audioPlayer;
    private ViewGroup layoutGoal;
    private Button btnNext;
    private DoVideoAudioContract.Presenter mPresenter;

    /**
     * The keys must match the ones DoExerciseFragment.onAttach reads; isCanDo true with a null
     * exercise selects correction mode.
     */
    public static AudioExerciseFragment newInstance(Exercise exercise,
                                                    QuestionVersionPage page,
                                                    AnswerSheet answerSheet,
                                                    boolean isCanDo) {
        Bundle args = new Bundle();
        args.putParcelable("page", page);
        args.putParcelable("exercise", exercise);
        args.putParcelable("answerSheet", answerSheet);
        args.putBoolean("isCanDo", isCanDo);
        AudioExerciseFragment fragment = new AudioExerciseFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_exercise, container, false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // super.onAttach has to run first, because it fills mExercise and mPage, which the answer
        // factory takes. The presenter constructor calls setPresenter, so mPresenter is set here
        // without keeping the new instance.
        new DoVideoAudioPlayExercisePresenter(this, new VideoAudioAnswerFactory(mExercise, mPage));
    }

    @Override
    protected void onViewBind(View view, Bundle savedInstanceState) {
        audioPlayer = view.findViewById(R.id.audioPlayer);
        layoutGoal = view.findViewById(R.id.layout_goal);
        btnNext = view.findViewById(R.id.btn_next);
        //封面
        String img = null, url = null;
        // Scans every file of the question version. If several files share a type, the last one's
        // URL wins, and a type that never appears leaves its variable null.
        for (QuestionFile questionFile : mPage.getQuestionVersion().getQuestionFiles()) {
            switch (questionFile.getFileTypes()) {
                case 0: {//图片
                    img = questionFile.getUrl();
                }
                break;
                case 2: {//播放地址
                    url = questionFile.getUrl();
                }
                break;
            }
        }
        // The cover is a plain ImageView that Glide fills. It is handed to the player as its
        // thumbnail and stretched to the thumbnail bounds.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(imageView).load(img).into(imageView);

        //增加封面
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // Touch gestures stay on and caching during play is enabled. The callback below is
        // attached so that the end of playback can reveal the next button.
        gsyVideoOption.setThumbImageView(imageView)
                .setUrl(url)
                .setIsTouchWiget(true)
                .setShowFullAnimation(false)
                .setCacheWithPlay(true)
                .setVideoAllCallBack(mGsySampleCallBack)
                //取消自动横竖屏
                .setRotateViewAuto(false)
                .build(audioPlayer);

        //初始化内容
        dealContent(mPage.getQuestionVersion().getContent());
    }

    @Override
    protected void needDoExercise() {
        // The button stays hidden until onAutoComplete shows it, so a save can only start after
        // playback has completed.
        btnNext.setVisibility(View.GONE);
        btnNext.setOnClickListener(view -> {
            TipVoicePlay.getInstance(getContext()).playTipAudio();
            showProgressDialog("保存记录");
            // The presenter's answer type is Void, so null is the only value it can take; what
            // gets committed is decided by the task from VideoAudioAnswerFactory.
            mPresenter.saveAnswer(null);
            UmengUtils.btnAnswerSubmit(getActivity(), mExercise.getLessonId(), mExercise.getClassId());
        });
    }

    @Override
    protected void needCorrect() {
        // This button is also hidden until playback completes; the correction is then sent for the
        // question version's id.
        btnNext.setVisibility(View.GONE);
        btnNext.setOnClickListener(view -> {
            TipVoicePlay.getInstance(getContext()).playTipAudio();
            showProgressDialog("更正中...");
            mPresenter.correct(mPage.getQuestionVersion().getId());
        });
    }

    @Override
    protected void needLookOver() {
        // Look-only pages show the button at once, and pressing it just moves on without saving
        // anything.
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setOnClickListener(view -> {
            doNext();
        });
    }

    private GSYSampleCallBack mGsySampleCallBack = new GSYSampleCallBack() {
        @Override
        public void onPrepared(String url, Object... objects) {
            super.onPrepared(url, objects);
        }

        @Override
        public void onClickStartIcon(String url, Object... objects) {
            super.onClickStartIcon(url, objects);
        }

        @Override
        public void onClickStop(String url, Object... objects) {
            super.onClickStop(url, objects);
        }

        @Override
        public void onClickStartError(String url, Object... objects) {
            super.onClickStartError(url, objects);
        }

        @Override
        public void onClickResume(String url, Object... objects) {
            super.onClickResume(url, objects);
        }

        @Override
        public void onPlayError(String url, Object... objects) {
            super.onPlayError(url, objects);
        }

        @Override
        public void onAutoComplete(String url, Object... objects) {
            super.onAutoComplete(url, objects);
            // Reached when playback ends on its own; this is the only place the next button
            // becomes visible in answer and correction modes.
            btnNext.setVisibility(View.VISIBLE);
        }

        @Override
        public void onEnterFullscreen(String url, Object... objects) {
            super.onEnterFullscreen(url, objects);
        }

        @Override
        public void onQuitFullscreen(String url, Object... objects) {
            super.onQuitFullscreen(url, objects);
        }
    };

    /**
     * Rebuilds the goal list from scratch. Content is split on LF or CRLF, and each line that
     * isn't blank becomes one inflated TextView, with the shared GoalDrawable on its left and 9dp
     * of padding converted to pixels. For example, "Listen\r\n\r\n  Repeat" gives two rows,
     * "Listen" and "  Repeat", because blank lines are skipped but lines are not trimmed.
     */
    private void dealContent(String content) {
        layoutGoal.removeAllViews();
        if (TextUtils.isEmpty(content)) return;

        String temp[] = content.split("\\r?\\n");

        GoalDrawable drawable = new GoalDrawable(getActivity());
        for (String t : temp) {
            if (TextUtils.isEmpty(t) || TextUtils.isEmpty(t.trim())) continue;
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.textview_goal, layoutGoal, false);
            textView.setText(t);
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setCompoundDrawablePadding(DensityUtils.dip2px(textView.getContext(), 9));
            layoutGoal.addView(textView);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaches the view from the presenter and cancels its pending tasks, then releases the
        // player held by GSYVideoManager.
        mPresenter.onDestroy();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStop pauses just as onPause does, so playback halts whichever of the two is reached;
        // onResume resumes it.
        GSYVideoManager.onPause();
    }

    @Override
    public void saveSucceed(AnswerSheet answerSheet) {
        // super.saveSucceed stores the sheet and sends onSave to the host before this plays the
        // tip sound and calls doNext, so the host sees the save before the move to the next page.
        super.saveSucceed(answerSheet);
        hideProgressDialog();
        TipVoicePlay.getInstance(getContext()).playTipAudio();
        doNext();
    }

    @Override
    public void saveFailure(String msg) {
        super.saveFailure(msg);
        hideProgressDialog();
        showTaostCenter(msg);
    }

    @Override
    public void correctSucceed() {
        // A correction has no sheet to store. On success the tip sound plays and the page moves
        // on; a failure only shows the message.
        super.correctSucceed();
        TipVoicePlay.getInstance(getContext()).playTipAudio();
        hideProgressDialog();
        showToast("更正成功");
        doNext();
    }

    @Override
    public void correctFailure(String msg) {
        super.correctFailure(msg);
        hideProgressDialog();
        showToast(msg);
    }

    @Override
    public void setPresenter(DoVideoAudioContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
