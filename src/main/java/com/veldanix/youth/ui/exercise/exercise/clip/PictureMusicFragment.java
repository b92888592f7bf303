/*
 * Shows a picture with an audio clip that plays automatically once prepared and can be toggled by
 * tapping the play icon. onCreate creates the MediaPlayer and the timer and reads the two URLs.
 * onViewCreated binds the views, loads the image and starts asynchronous preparation, and the
 * prepared callback clears isInit and starts playback. isInit gates both the tap handler and the
 * delayed start after the spin animation, and onDetach sets it again before releasing the player.
 */
package com.veldanix.youth.ui.exercise.exercise.clip;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzx.starrysky.utils.TimerTaskManager;
import com.veldanix.meten_base.BaseFragment;
import com.veldanix.meten_widget.progress.DonutProgress;
import com.veldanix.youth.R;
import com.veldanix.youth.utils.AbcTipVoicePlay;

import java.io.IOException;

public class PictureMusicFragment extends BaseFragment {
    private String picUrl;
    private String audioUrl;

    private ImageView ivPicture;
    private DonutProgress progress;
    private ImageView ivPlay;
    private TextView tvAudioTip;

    private MediaPlayer mediaPlayer;
    private TimerTaskManager mTimerTaskManager;


    /**
     * True until the player reports it is prepared; while true, taps only show a wait message.
     */
    private boolean isInit = true;

    public static PictureMusicFragment newInstance(String picUrl, String audioUrl) {
        PictureMusicFragment fragment = new PictureMusicFragment();

        Bundle args = new Bundle();
        args.putString("pic", picUrl);
        args.putString("audioUrl", audioUrl);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mediaPlayer = new MediaPlayer();
        mTimerTaskManager = new TimerTaskManager();

        picUrl = getArguments().getString("pic");
        audioUrl = getArguments().getString("audioUrl");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_picture_music, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ivPicture = view.findViewById(R.id.iv_picture);
        progress = view.findViewById(R.id.progress_2);
        ivPlay = view.findViewById(R.id.iv_play);

        tvAudioTip = view.findViewById(R.id.tv_audio_tip);
        // Hidden here, but initAudio shows it again at once as a loading or error notice.
        tvAudioTip.setVisibility(View.GONE);

        Glide.with(this)
                .load(picUrl)
                .placeholder(R.drawable.image_picture)
                .into(ivPicture);

        initAudio();

        ivPlay.setOnClickListener(v -> {
            if (isInit) {
                showToast("等待音频初始化完成...");
            } else {
                AbcTipVoicePlay.playTabEffect();
                if (mediaPlayer.isPlaying()) {
                    stopPlay();
                } else {
                    startPlay();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mTimerTaskManager.removeUpdateProgressTask();
        mTimerTaskManager.cancelCountDownTask();

        ivPlay.clearAnimation();
        isInit = true;
        mediaPlayer.release();
    }

    private void initAudio() {
        tvAudioTip.setVisibility(View.VISIBLE);

        // With no URL, nothing is prepared and no listeners are set, so isInit stays true and a
        // tap only ever shows the wait toast.
        if (TextUtils.isEmpty(audioUrl)) {
            tvAudioTip.setText("音频地址不存在，请联系你的老师");
            return;
        }

        try {
            isInit = true;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioUrl);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            tvAudioTip.setText("音频初始化失败");
        }

        mediaPlayer.setOnPreparedListener(mp -> {
            // Duration and current position are both in milliseconds, so the ring fills from 0 to
            // the clip length.
            progress.setMax(mp.getDuration());
            progress.setProgress(0);
            tvAudioTip.setVisibility(View.GONE);
            ivPlay.setImageLevel(0);
            isInit = false;
            startPlay();
        });

        mediaPlayer.setOnCompletionListener(mp -> playComplete());


        // Each tick reads the player position; ticks run only between startToUpdateProgress and
        // stopToUpdateProgress.
        mTimerTaskManager.setUpdateProgressTask(() -> progress.setProgress(mediaPlayer.getCurrentPosition()));
    }

    /**
     * 播放完成
     */
    private void playComplete() {
        // Spins the icon backwards twice, 500 ms each because of the one repeat. The end listener
        // then resets the icon and clears the ring that was just filled.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(ivPlay, View.ROTATION, -360, 0).setDuration(500);
        rotation.setRepeatCount(1);
        rotation.start();

        progress.setProgress(progress.getMax());


        rotation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                ivPlay.setImageLevel(0);
                progress.setProgress(0);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mTimerTaskManager.stopToUpdateProgress();
    }

    /**
     * 停止播放
     */
    private void stopPlay() {
        ivPlay.clearAnimation();
        ivPlay.setImageLevel(0);
        // Pausing keeps the position, but the next startPlay seeks to 0, so playback restarts from
        // the beginning.
        mediaPlayer.pause();

        mTimerTaskManager.stopToUpdateProgress();
        progress.setProgress(0);
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        ivPlay.clearAnimation();
        // Spins the icon twice, about one second in all, before playback begins; sound starts only
        // when the animation ends.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(ivPlay, View.ROTATION, 0, 360).setDuration(500);
        rotation.setRepeatCount(1);
        rotation.start();

        rotation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Checked again because the player may have been released in onDetach while the
                // spin was running.
                if (!isInit) {
                    ivPlay.setImageLevel(1);

                    try {
                        // Seeking to 0 makes every start, including one after a pause, replay the
                        // clip from the beginning; exceptions from the player are swallowed.
                        mediaPlayer.seekTo(0);
                        mediaPlayer.start();
                    } catch (Exception e) {
                    }
                    progress.setProgress(0);

                    mTimerTaskManager.startToUpdateProgress();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
