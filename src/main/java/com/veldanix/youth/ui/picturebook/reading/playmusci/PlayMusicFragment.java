/*
 * Plays the current page's audio from a local file and drives the play button, seek bar, two donut
 * progress rings, time labels and a tip text. The activity-scoped PageChangeViewModel delivers
 * each new BookPage. A page with an empty audio URL is a cover page: its controls are disabled,
 * and after COVER_PAGE__SHOW_TIME it posts PageNext, which makes the page fragment flip on. For an
 * audio page the player is reset and prepared; onPrepared starts playback, a TimerTaskManager2
 * task copies the play position into the views, and completion reports readComplete.
 */
package com.veldanix.youth.ui.picturebook.reading.playmusci;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.veldanix.meten_base.BaseFragment;
import com.veldanix.meten_base.utils.TimerTaskManager2;
import com.veldanix.meten_widget.progress.DonutProgress;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.reading.BookPage;
import com.veldanix.youth.ui.picturebook.reading.OnReadCompleteListener;
import com.veldanix.youth.ui.picturebook.reading.PageChangeViewModel;
import com.veldanix.youth.utils.UmengUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class PlayMusicFragment extends BaseFragment {
    /**
     * Milliseconds a cover page is shown before PageNext is posted; updateViewState uses it as
     * both the countdown length and its interval.
     */
    public final static int COVER_PAGE__SHOW_TIME = 3000;

    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");

    {
        // The mm:ss pattern formats a millisecond count as minutes and seconds. Formatting in UTC
        // keeps a local zone offset out of it, so 75000 ms shows as 01:15.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * The picture id is used only as a field of the speed analytics event.
     */
    public static PlayMusicFragment newInstance(int pictureId) {
        PlayMusicFragment fragment = new PlayMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pictureId", pictureId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private DonutProgress mDonutProgress;
    private DonutProgress mDonutProgress2;
    private ImageView ivPlayOrPause;
    private SeekBar mSeekBar;
    private TextView tvProgressTime;
    private TextView tvTotalTime;
    private CheckedTextView ctSpeed;

    private MediaPlayer mediaPlayer;
    private BookPage mBookPage;
    /**
     * Written in onPause and read in onResume, so playback resumes only if it was running when the
     * fragment paused.
     */
    private boolean isPlayingBeforPause = false;
    private TimerTaskManager2 mTimerTaskManager;

    /**
     * Countdown for the cover page; it is cancelled when a new page arrives, when it is replaced,
     * and in onDestroyView.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Set only in onPrepared and cleared for each new page and on playback errors. The completion listener reports
     * a finished read only while this is true.
     */
    private boolean isPrepareComplete = false;// 是否准备完成
    private PageChangeViewModel pageChangeViewModel;
    private int pictureId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnReadCompleteListener) {
            mOnReadCompleteListener = (OnReadCompleteListener) context;
        }
        if (getArguments() != null) {
            // Falls back to -1 when the argument is missing.
            pictureId = getArguments().getInt("pictureId", -1);
        }
        // The timer manager and the player are built here, so they already exist when the BookPage
        // observer fires.
        mTimerTaskManager = new TimerTaskManager2();
        mediaPlayer = new MediaPlayer();

        pageChangeViewModel = ViewModelProviders.of(getActivity()).get(PageChangeViewModel.class);
        // This observer follows the fragment's lifecycle rather than the view's, so it can run
        // while there is no view; that is why the view updates below check getView().
        pageChangeViewModel.BookPage.observe(this, bookPage -> {
            if (mCountDownTimer != null) {
                // A pending cover countdown is cancelled so a cover page the reader has left
                // cannot flip the book.
                mCountDownTimer.cancel();
            }
            mBookPage = bookPage;
            // Progress updates stop before the player is reset, so the task does not read a
            // position while the source changes.
            mTimerTaskManager.stopToUpdateProgress();

            // An empty audio URL marks a cover page; the player is stopped only if it is playing.
            if (TextUtils.isEmpty(mBookPage.getAudioUrl())) {
                isCoverPage = true;
                isPrepareComplete = false;
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } else {
                isPrepareComplete = false;
                isCoverPage = false;
                // reset returns the player to its idle state, which setDataSource needs, whatever
                // state the previous page left it in.
                mediaPlayer.reset();
                File audioFile = new File(mBookPage.getAudioUrl());
                // A missing file returns before updateViewState, so the controls are not
                // refreshed, and the play button ignores clicks because isPrepareComplete is
                // false.
                if (!audioFile.exists()) {
                    return;
                }
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(audioFile);
                    // 设置mediaPlayer的数据源
                    mediaPlayer.setDataSource(fileInputStream.getFD());
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // prepare blocks the calling thread, here the main thread that LiveData
                    // delivers on, until the file is ready.
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    // On failure the controls are reset, then the seek bar and speed toggle are
                    // disabled and the error tip is shown.
                    if (getView() != null) {
                        updateViewState();
                        mSeekBar.setEnabled(false);
                        ctSpeed.setEnabled(false);
                        tvTip.setVisibility(View.VISIBLE);
                        tvTip.setText("出现了点问题...");
                    }
                    return;
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
            // For a cover page, updateViewState starts the countdown; with no view at this point,
            // no countdown is started for that page.
            if (getView() != null) {
                updateViewState();
            }
        });
    }

    /**
     * 设置播放速度
     */
    private boolean setSpeed(float speed) {
        // Below API 23 nothing changes and false is returned.
        boolean canSet = false;
        //判断设备当前版本号,如果版本号符合则设置播放速度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canSet = true;
            //判断是否在播放,根据不同状态选择设置方法
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            } else {
                // setPlaybackParams with a non-zero speed can start a player that is not playing,
                // so pause keeps it stopped.
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                mediaPlayer.pause();
            }
            // If playback runs after the change, the playing icon and progress updates are
            // restored.
            if (mediaPlayer.isPlaying()) {
                updatePlayerState(true);
                mTimerTaskManager.startToUpdateProgress();
            }
        }
        return canSet;
    }

    private TextView tvTip;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_play_music, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivPlayOrPause = view.findViewById(R.id.music_iv_play);
        mDonutProgress = view.findViewById(R.id.progress);
        mDonutProgress2 = view.findViewById(R.id.progress_2);
        mSeekBar = view.findViewById(R.id.music_seekBar);
        tvProgressTime = view.findViewById(R.id.tv_progress);
        tvTotalTime = view.findViewById(R.id.tv_total);
        ctSpeed = view.findViewById(R.id.cb_speed);
        mLayoutPanel = view.findViewById(R.id.layout_panel);
        tvTip = view.findViewById(R.id.tv_tip);
        tvTip.setVisibility(View.GONE);
        updateViewState();

        view.findViewById(R.id.btn_play_pause).setOnClickListener(v -> {
            // Clicks are ignored until onPrepared has run for the current page, and again after a
            // playback error.
            if (!isPrepareComplete) {
                return;
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mTimerTaskManager.stopToUpdateProgress();
            } else {
                mediaPlayer.start();
                mTimerTaskManager.startToUpdateProgress();
            }
            // The icon follows the player's real state after the toggle.
            updatePlayerState(mediaPlayer.isPlaying());
        });

        // The periodic task reads the player position in milliseconds and pushes it to every
        // progress view.
        mTimerTaskManager.setUpdateProgressTask(() -> {
            updateProgress(mediaPlayer.getCurrentPosition());
        });

        // The preparing tip is shown whenever a view is created, cover page or not; onPrepared or
        // the buffering listener hides it.
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setText("播放准备中...");
        // Listeners are installed only after the views are found, because every callback writes to
        // them.
        initMediaPlayer();

        //倍速播放
        ctSpeed.setOnClickListener(v -> {
            // Checked means half speed, so each click flips both the checkbox and the speed; the
            // analytics event fires on every click, even when the speed could not be set.
            if (ctSpeed.isChecked()) {
                ctSpeed.setChecked(false);
                setSpeed(1);
            } else {
                ctSpeed.setChecked(true);
                setSpeed(0.5f);
            }
            UmengUtils.btnReadingSpeed(getActivity(), pictureId);
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs both for user drags and for setProgress calls from updateProgress, so the
                // label follows either source.
                tvProgressTime.setText(formatMusicTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The progress task is stopped during a drag so it does not pull the thumb back to
                // the play position.
                mTimerTaskManager.stopToUpdateProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTimerTaskManager.startToUpdateProgress();
                // Progress is in milliseconds, since onPrepared sets the bar's max to the
                // duration, so it can go straight to seekTo.
                mediaPlayer.seekTo(seekBar.getProgress());
            }
        });

        //隐藏控制器
        view.findViewById(R.id.btn_hide).setOnClickListener(v -> {
            // Slides the panel down by its own measured height over 300 ms; the show button plays
            // the reverse. Both animators are kept so onDetach can cancel them.
            mAnimationPanelHide = ObjectAnimator.ofFloat(mLayoutPanel, "translationY",
                    0f, mLayoutPanel.getMeasuredHeight()).setDuration(300);
            mAnimationPanelHide.start();
        });
        //显示控制
        view.findViewById(R.id.btn_show).setOnClickListener(v -> {
            mAnimationPaneShow = ObjectAnimator.ofFloat(mLayoutPanel, "translationY",
                    mLayoutPanel.getMeasuredHeight(), 0).setDuration(300);
            mAnimationPaneShow.start();
        });
    }

    private ObjectAnimator mAnimationPaneShow;
    private ObjectAnimator mAnimationPanelHide;

    private View mLayoutPanel;
    private OnReadCompleteListener mOnReadCompleteListener;

    /**
     * Puts every control back to zero and the paused icon, then enables or disables them and sets
     * the thumb style by isCoverPage, which must be set before this call.
     */
    private void updateViewState() {
        updatePlayerState(false);

        //还原显示
        tvTotalTime.setText(formatMusicTime(0));
        tvProgressTime.setText(formatMusicTime(0));
        mSeekBar.setProgress(0);
        // The max stays 0 until onPrepared sets it to the audio duration.
        mSeekBar.setMax(0);
        ctSpeed.setChecked(false);
        mDonutProgress.setProgress(0);
        mDonutProgress2.setProgress(0);

        if (isCoverPage) {
            mDonutProgress.setEnabled(false);
            mSeekBar.setEnabled(false);
            tvProgressTime.setEnabled(false);
            tvTotalTime.setEnabled(false);
            ctSpeed.setEnabled(false);
            ivPlayOrPause.setImageResource(R.drawable.ic_picture_book_enable_false);
            tvTip.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.seekbar_thumb_enable_false);
            // The drawable's intrinsic size is set as its bounds before it becomes the thumb.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mSeekBar.setThumb(drawable);

            // Any earlier countdown is cancelled so only one PageNext is pending.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            // Length and interval are both 3000 ms; only onFinish acts, posting PageNext about 3 s
            // after the cover appears, which PicturePageFragment turns into a flip to the next
            // page.
            mCountDownTimer = new CountDownTimer(COVER_PAGE__SHOW_TIME, COVER_PAGE__SHOW_TIME) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    //延时自动翻到下一页
                    ViewModelProviders.of(getActivity()).get(PageChangeViewModel.class).PageNext.postValue(true);
                }
            };
            mCountDownTimer.start();
        } else {
            mDonutProgress.setEnabled(true);
            mSeekBar.setEnabled(true);
            tvProgressTime.setEnabled(true);
            tvTotalTime.setEnabled(true);
            ctSpeed.setEnabled(true);
            // Audio pages keep the paused icon until onPrepared switches it to playing.
            ivPlayOrPause.setImageResource(R.drawable.ic_music_pause);

            Drawable drawable = getResources().getDrawable(R.drawable.seekbar_thumb_2);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mSeekBar.setThumb(drawable);
        }
    }

    private boolean isCoverPage = false;

    private void updatePlayerState(boolean playing) {
        if (playing) {
            ivPlayOrPause.setImageResource(R.drawable.ic_music_playing);
        } else {
            ivPlayOrPause.setImageResource(R.drawable.ic_music_pause);
        }
    }

    /**
     * All four views share one millisecond scale, since their maxima are set to the duration. At
     * 30000 ms of 60000 ms each one shows halfway.
     */
    private void updateProgress(int progress) {
        mSeekBar.setProgress(progress);
        tvProgressTime.setText(formatMusicTime(progress));
        mDonutProgress.setProgress(progress);
        mDonutProgress2.setProgress(progress);
    }

    /**
     * 初始化MediaPlayer事件监听
     */
    private void initMediaPlayer() {
        // 准备音乐缓冲监听事件
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            // Below 100 percent the buffering percentage is shown; at 100 the tip goes invisible
            // but keeps its layout space.
            if (percent < 100) {
                tvTip.setVisibility(View.VISIBLE);
                tvTip.setText("缓冲" + percent + "%");
            } else {
                tvTip.setVisibility(View.INVISIBLE);
            }
        });
        // 准备音乐拖动完成事件
        mediaPlayer.setOnSeekCompleteListener(mp -> {

        });

        // 准备音乐播放完成事件
        mediaPlayer.setOnCompletionListener(mp -> {
            // Jumps the display to the end using the seek bar max, which is the duration after
            // prepare and 0 before it.
            updateProgress(mSeekBar.getMax());
            updatePlayerState(false);
            mTimerTaskManager.stopToUpdateProgress();
            if (isPrepareComplete && mOnReadCompleteListener != null) {
                //全部听完
                mOnReadCompleteListener.readComplete();
            }
        });

        // 准备音乐播放错误事件
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            /* 不支持、格式错误或读取失败 */
            if (what == -1010 || what == -1007 || what == -1004) {
                // Each listed code shows the same tip, and other codes leave the tip as it is.
                // Every error resets the icon and clears isPrepareComplete.
                tvTip.setVisibility(View.VISIBLE);
                tvTip.setText("出现了点问题...");
            } else if (what == -110) { /* 播放超时 */
                tvTip.setVisibility(View.VISIBLE);
                tvTip.setText("出现了点问题...");

            } else if (what == 1) { /* 未指定错误 */
                tvTip.setVisibility(View.VISIBLE);
                tvTip.setText("出现了点问题...");
            } else if (what == 100) { /* 媒体服务已停止 */
                tvTip.setVisibility(View.VISIBLE);
                tvTip.setText("出现了点问题...");
            }
            updatePlayerState(false);
            isPrepareComplete = false;
            // Returning false makes MediaPlayer call the completion listener as well. That
            // listener reports a finished read only after a successful prepare and no error.
            return false;
        });

        // 701 shows the buffering tip with the paused icon, 702 (buffering end) hides the tip and
        // shows playing, and 804 (audio not playing) shows paused. Returning false leaves the
        // event unhandled.
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            switch (what) {
                case 701: /**数据缓冲开始*/
                    tvTip.setVisibility(View.VISIBLE);
                    tvTip.setText("缓冲中...");
                    updatePlayerState(false);
                    break;
                case 702:
                    tvTip.setVisibility(View.INVISIBLE);
                    updatePlayerState(true);
                    break;
                case 804:
                    updatePlayerState(false);
                    break;
                default:
                    break;
            }
            return false;
        });
        //准备音乐准备事件
        mediaPlayer.setOnPreparedListener(mp -> {
            // Playback starts at once. The duration in milliseconds becomes the max of the seek
            // bar and both rings, and isPrepareComplete is set before the progress task starts.
            mediaPlayer.start();
            tvTip.setVisibility(View.INVISIBLE);
            updatePlayerState(true);
            int duration = mediaPlayer.getDuration();
            mSeekBar.setMax(duration);
            tvTotalTime.setText(formatMusicTime(duration));
            mDonutProgress.setMax(duration);
            mDonutProgress2.setMax(duration);
            isPrepareComplete = true;
            mTimerTaskManager.startToUpdateProgress();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only audio pages stop the player and remove the progress task here; the countdown is
        // cancelled either way, so a destroyed view cannot flip the book.
        if (!isCoverPage) {
            mTimerTaskManager.stopToUpdateProgress();
            mTimerTaskManager.removeUpdateProgressTask();
            mediaPlayer.stop();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only an audio page that was playing when the fragment paused.
        if (!isCoverPage && isPlayingBeforPause) {
            mediaPlayer.start();
            mTimerTaskManager.startToUpdateProgress();
            updatePlayerState(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isCoverPage) {
            // The playing state is read before pause, because pause changes it.
            isPlayingBeforPause = mediaPlayer.isPlaying();
            mediaPlayer.pause();
            mTimerTaskManager.stopToUpdateProgress();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // release frees the player for good; the next onAttach builds a new one.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mOnReadCompleteListener = null;
        if (mAnimationPanelHide != null) {
            mAnimationPanelHide.cancel();
        }
        if (mAnimationPaneShow != null) {
            mAnimationPaneShow.cancel();
        }

    }

    public String formatMusicTime(long time) {
        // Negative times are clamped, so -5 formats as 00:00.
        if (time < 0) {
            return simpleDateFormat.format(0);
        }
        return simpleDateFormat.format(time);
    }
}
