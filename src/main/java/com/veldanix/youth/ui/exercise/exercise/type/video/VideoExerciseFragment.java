/*
 * Shows a video exercise: the question's files supply a cover image and a video URL for a GSY
 * player, and the question text is split into bullet rows beneath it. The player callback and the
 * fullscreen button share the same orientation handling. When playback finishes, the next button
 * appears; whichever of needDoExercise, needCorrect or needLookOver runs decides what its click
 * does. Clicks go to the presenter, which reports back through the save and correct callbacks, and
 * these move the host activity on through its OnExerciseNextListener. Lifecycle callbacks pause,
 * resume and release playback through GSYVideoManager.
 */
package com.veldanix.youth.ui.exercise.exercise.type.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import com.veldanix.youth.ui.exercise.exercise.OnExerciseNextListener;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseFragment;
import com.veldanix.youth.ui.exercise.exercise.type.DoVideoAudioContract;
import com.veldanix.youth.ui.exercise.exercise.type.DoVideoAudioPlayExercisePresenter;
import com.veldanix.youth.utils.TipVoicePlay;
import com.veldanix.youth.widget.drawable.GoalDrawable;
import com.veldanix.youth.widget.video.CustomVideoPlayer2;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.util.List;

public class VideoExerciseFragment extends DoExerciseFragment implements DoVideoAudioContract.View {

    /**
     * Assigned only through setPresenter; the presenter built in onAttach is not stored here, so
     * it has to hand itself back before any click or onDetach uses this field.
     */
    private DoVideoAudioContract.Presenter mPresenter;

    private ViewGroup layoutGoal;
    private Button btnDoNext;

    /**
     * Set only when the host activity implements OnExerciseNextListener; otherwise it stays null,
     * and successful saves or corrections then do not move the page on.
     */
    private OnExerciseNextListener mOnExerciseNextListener;

    private CustomVideoPlayer2 videoPlayer2;
    private OrientationUtils mOrientationUtils;

    /**
     * Most overrides only call super; the ones with behaviour are onAutoComplete, which reveals
     * the next button, and onQuitFullscreen, and both restore portrait.
     */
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
            btnDoNext.setVisibility(View.VISIBLE);
            // If the video ends while it is fullscreen in landscape, the code forces portrait and
            // leaves window fullscreen so the page and its now visible button are shown again.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                //返回正常状态
                GSYVideoManager.backFromWindowFull(getActivity());

            }
        }

        @Override
        public void onEnterFullscreen(String url, Object... objects) {
            super.onEnterFullscreen(url, objects);
        }

        @Override
        public void onQuitFullscreen(String url, Object... objects) {
            super.onQuitFullscreen(url, objects);
            // Automatic rotation is switched off, so leaving fullscreen does not turn the screen
            // back by itself and portrait is requested here.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                //返回正常状态
                GSYVideoManager.backFromWindowFull(getActivity());
            }
        }
    };

    /**
     * Arguments are stored under the keys DoExerciseFragment reads.
     */
    public static VideoExerciseFragment newInstance(Exercise exercise, QuestionVersionPage questionVersionPage, AnswerSheet answerSheet, boolean isCanDo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("exercise", exercise);
        bundle.putParcelable("page", questionVersionPage);
        bundle.putParcelable("answerSheet", answerSheet);
        bundle.putBoolean("isCanDo", isCanDo);
        VideoExerciseFragment fragment = new VideoExerciseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_exercise, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnExerciseNextListener) mOnExerciseNextListener = (OnExerciseNextListener) context;
        // Reads mExercise and mPage from DoExerciseFragment, so both must be set once
        // super.onAttach returns.
        new DoVideoAudioPlayExercisePresenter(this, new VideoAudioAnswerFactory(mExercise, mPage));
    }

    @Override
    protected void onViewBind(View view, Bundle savedInstanceState) {
        videoPlayer2 = view.findViewById(R.id.videoPlayer);
        layoutGoal = view.findViewById(R.id.layout_goal);
        btnDoNext = view.findViewById(R.id.btn_next);
        String videoCoverImgUrl = null;
        String videoUrl = null;
        // File type 0 is the cover image and 1 is the video; other types are ignored, a later file
        // of the same type replaces an earlier one, and a missing type leaves its URL null.
        List<QuestionFile> files = mPage.getQuestionVersion().getQuestionFiles();
        for (QuestionFile file : files) {
            switch (file.getFileTypes()) {
                case 0:
                    videoCoverImgUrl = file.getUrl();
                    break;
                case 1:
                    videoUrl = file.getUrl();
                    break;
                default:
                    break;
            }
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(imageView).load(videoCoverImgUrl).into(imageView);

        //视频播放配置
        new GSYVideoOptionBuilder()
                .setThumbImageView(imageView)
                .setUrl(videoUrl)
                .setIsTouchWiget(true)
                .setShowFullAnimation(false)
                .setCacheWithPlay(true)
                .setVideoAllCallBack(mGsySampleCallBack)
                .setRotateViewAuto(false)//设置是否自动旋转，这里是false
                .build(videoPlayer2);
        //全屏配置
        mOrientationUtils = new OrientationUtils(getActivity(), videoPlayer2);
        // Sensor rotation is off here and in the builder, so the orientation changes only through
        // the fullscreen button and the callback above.
        mOrientationUtils.setEnable(false);

        videoPlayer2.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setIsLand records the current state so resolveByClick turns the screen the other
                // way; in portrait the player first enters window fullscreen.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mOrientationUtils.setIsLand(1);
                } else {
                    mOrientationUtils.setIsLand(0);
                    videoPlayer2.startWindowFullscreen(getActivity(), true, true);
                }

                mOrientationUtils.resolveByClick();
            }
        });

        String content = mPage.getQuestionVersion().getContent();
        dealContent(content);
        // When the exercise can be done, the button stays hidden until onAutoComplete shows it, so
        // the video has to be watched to the end; otherwise it can be used at once.
        if (isCanDo) {
            btnDoNext.setVisibility(View.GONE);
        } else {
            btnDoNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void needDoExercise() {
        // The watched video is the whole answer, so null is saved.
        btnDoNext.setVisibility(View.GONE);
        btnDoNext.setOnClickListener(v -> {
                    showProgressDialog("保存答案中....");
                    mPresenter.saveAnswer(null);
                }
        );
    }

    @Override
    protected void needCorrect() {
        // As with doing, the button waits for playback to end; its click sends a correction for
        // this question version id.
        btnDoNext.setVisibility(View.GONE);
        btnDoNext.setOnClickListener(v -> {
                    showProgressDialog("更正中....");
                    mPresenter.correct(mPage.getQuestionVersion().getId());
                }
        );
    }


    @Override
    protected void needLookOver() {
        // Looking over needs no viewing, so the button shows at once and only moves on.
        btnDoNext.setVisibility(View.VISIBLE);
        btnDoNext.setOnClickListener(v -> {
                    TipVoicePlay.getInstance(getContext()).playTipAudio();
                    doNext();
                }
        );
    }

    /**
     * Clears old rows first so repeated calls do not stack them. For example "Aim one\r\n \nAim
     * two" splits on \r\n or \n into three parts; the blank middle part is skipped, and two rows
     * are added, each with the same GoalDrawable bullet and a 9 dp gap.
     */
    private void dealContent(String content) {
        layoutGoal.removeAllViews();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        final String regex = "\\r?\\n";
        String[] arr = content.split(regex);
        GoalDrawable drawable = new GoalDrawable(getActivity());
        for (String s : arr) {
            if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.trim())) {
                continue;
            }
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.textview_goal, layoutGoal, false);
            tv.setText(s);
            tv.setCompoundDrawables(drawable, null, null, null);
            tv.setCompoundDrawablePadding(DensityUtils.dip2px(tv.getContext(), 9));
            layoutGoal.addView(tv);
        }
    }

    /**
     * Returns true only after using the back press to restore portrait and leave window
     * fullscreen; in portrait it does nothing and returns false.
     */
    @Override
    public boolean backIntercept() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            //返回正常状态
            GSYVideoManager.backFromWindowFull(getActivity());
            return true;
        }

        return false;
    }

    /**
     * mOrientationUtils is created in onViewBind, so this relies on the view having been bound
     * before the fragment detaches.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mPresenter.onDestroy();
        mOnExerciseNextListener = null;

        mOrientationUtils.releaseListener();
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * GSYVideoManager is a shared singleton, so playback follows the fragment's lifecycle; onPause
     * and onStop both pause it.
     */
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
        GSYVideoManager.onPause();
    }

    /**
     * onSave runs before onNext so the host records the answer sheet before advancing; with no
     * host listener, only the sound plays and the dialog closes.
     */
    @Override
    public void saveSucceed(AnswerSheet answerSheet) {
        TipVoicePlay.getInstance(getContext()).playTipAudio();
        hideProgressDialog();
        if (mOnExerciseNextListener != null) {
            mOnExerciseNextListener.onSave(answerSheet);
            mOnExerciseNextListener.onNext();
        }
    }

    /**
     * The save listener stays on the button, so another tap retries.
     */
    @Override
    public void saveFailure(String message) {
        hideProgressDialog();
        showTaostCenter(message);
    }

    /**
     * Unlike saveSucceed, this plays no tip sound and passes nothing to onSave.
     */
    @Override
    public void correctSucceed() {
        hideProgressDialog();
        if (mOnExerciseNextListener != null) {
            mOnExerciseNextListener.onNext();
        }
    }

    /**
     * The correct listener stays on the button, so another tap retries.
     */
    @Override
    public void correctFailure(String message) {
        hideProgressDialog();
        showToast(message);
    }

    @Override
    public void setPresenter(DoVideoAudioContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
