/*
 * Customises the standard GSY player for audio playback. It inflates its own layout and binds an
 * error overlay with a retry button and a volume panel in init, and it replaces the base
 * start-button drawing and volume dialog with these views. Visibility changes go through
 * setViewShowState, which here refuses to hide the thumbnail layout, so only onSurfaceUpdated can
 * hide it by setting visibility directly. The retry button hides the error overlay and leaves
 * retrying to the registered callback.
 */
package com.veldanix.youth.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.veldanix.youth.R;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import moe.codeest.enviews.ENPlayView;

public class CustomAudioPlayer extends StandardGSYVideoPlayer {
    private static final String TAG = "CustomVideoPlayer";

    //视频播放结束状态
    private static final int VIDEO_STATE_AUTO_COMPLETION = 1;

    /**
     * These are bound in init after super.init has inflated the layout. Later overrides use them
     * without null checks, so the layout must contain every one of these ids.
     */
    private View mErrorLayout;
    private View mLayoutVoice;
    private SeekBar mVoiceSeekBar;
    private ImageView ivVoice;

    /**
     * Each constructor switches on the library's static debug logging, so creating any instance
     * turns it on.
     */
    public CustomAudioPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        Debuger.enable();
    }

    public CustomAudioPlayer(Context context) {
        super(context);
        Debuger.enable();
    }

    public CustomAudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        Debuger.enable();
    }

    @Override
    public int getLayoutId() {
        return R.layout.custom_audio_player;
    }

    @Override
    protected void init(Context context) {
        // super.init inflates the layout returned by getLayoutId, so the lookups below must run
        // after it.
        super.init(context);

        //切换视频失败重播按钮
        mErrorLayout = findViewById(R.id.layout_error);
        // The click on this button reaches onClick below, which handles this id itself and never
        // passes it to the base class.
        findViewById(R.id.btn_error_retry).setOnClickListener(this);

        mLayoutVoice = findViewById(R.id.layout_voice);
        mVoiceSeekBar = findViewById(R.id.voice_seek_bar);
        ivVoice = (ImageView) findViewById(R.id.iv_voice);
    }

    /**
     * 设置暂停播放状态
     */
    @Override
    protected void updateStartImage() {
        // Replaces the base drawing without calling super. An ENPlayView animates over 500 ms,
        // showing the playing form only in CURRENT_STATE_PLAYING; error and every other state show
        // the paused form. A plain ImageView gets a pause, error or play drawable instead.
        if (mStartButton instanceof ENPlayView) {
            ENPlayView enPlayView = (ENPlayView) mStartButton;
            enPlayView.setDuration(500);
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                enPlayView.play();
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                enPlayView.pause();
            } else {
                enPlayView.pause();
            }
        } else if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.drawable.video_click_pause_selector_p);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.video_click_error_selector_p);
            } else {
                imageView.setImageResource(R.drawable.video_click_play_selector_p);
            }
        }
    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        // The base call hides every control, and the start button is shown again so playback can
        // still be toggled.
        setViewShowState(mStartButton, View.VISIBLE);
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
    }

    /**
     * 设置音量大小
     */
    @Override
    protected void showVolumeDialog(float deltaY, int volumePercent) {
        // The max is 100, so the percent is used as progress unchanged, and deltaY is ignored. For
        // example, 0 gives progress 0 and icon level 1, and 35 gives progress 35 and level 2.
        mLayoutVoice.setVisibility(View.VISIBLE);
        mVoiceSeekBar.setMax(100);
        mVoiceSeekBar.setProgress(volumePercent);
        if (volumePercent <= 0) {
            ivVoice.setImageLevel(1);
        } else {
            ivVoice.setImageLevel(2);
        }
    }

    /**
     * 取消音量选择对话框
     */
    @Override
    protected void dismissVolumeDialog() {
        // INVISIBLE rather than GONE keeps the panel's space in the layout.
        mLayoutVoice.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置播放失败状态
     */
    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        // The custom overlay is added to the base error UI. It is hidden again by changeUiToNormal
        // or by the retry click.
        setViewShowState(mErrorLayout, VISIBLE);
    }

    /**
     * 设置正常开始状态
     */
    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        setViewShowState(mErrorLayout, View.INVISIBLE);
    }

    /**
     * 设置播放完成状态
     */
    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        // The cover image is shown again once playback has finished.
        setViewShowState(mThumbImageView, View.VISIBLE);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_error_retry) {
            // GONE also frees the overlay's space, unlike the INVISIBLE used in changeUiToNormal.
            // Nothing here restarts playback, and with no callback set the click only hides the
            // overlay.
            setViewShowState(mErrorLayout, GONE);
            //通知回调处理出错重试
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStartError(mOriginUrl, mTitle, this);
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // setVisibility is called directly because the setViewShowState override below drops hide
        // requests for this layout.
        if ((mThumbImageViewLayout != null) && (mThumbImageViewLayout.getVisibility() == VISIBLE)) {
            mThumbImageViewLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // Requests to make the thumbnail layout INVISIBLE or GONE are dropped, so base state
        // changes cannot hide the cover before a surface update. Requests for other views, or to
        // show this one, pass through.
        if ((view == this.mThumbImageViewLayout) && (visibility != VISIBLE)) return;
        super.setViewShowState(view, visibility);
    }
}
