/*
 * Video player whose layout and start button depend on whether the instance is full screen. In
 * full screen it uses the standard layout and the base start-button drawing. Otherwise it uses a
 * portrait layout and draws an ENPlayView or ImageView start button itself. init binds an error
 * overlay, a retry button and a volume panel from whichever layout was inflated, and the state
 * overrides add these to the base UI changes. As in the other players, setViewShowState never
 * hides the thumbnail layout, so only onSurfaceUpdated can hide it.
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

public class CustomVideoPlayer2 extends StandardGSYVideoPlayer {
    private static final String TAG = "CustomVideoPlayer";

    //视频播放结束状态
    private static final int VIDEO_STATE_AUTO_COMPLETION = 1;

    /**
     * These are looked up by the same ids in both layouts, so the standard and portrait layouts
     * must each contain all of them.
     */
    private View mErrorLayout;
    private View mLayoutVoice;
    private SeekBar mVoiceSeekBar;
    private ImageView ivVoice;

    public CustomVideoPlayer2(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        // Each constructor switches on the library's static debug logging.
        Debuger.enable();
    }

    public CustomVideoPlayer2(Context context) {
        super(context);
        Debuger.enable();
    }

    public CustomVideoPlayer2(Context context, AttributeSet attrs) {
        super(context, attrs);
        Debuger.enable();
    }

    @Override
    public int getLayoutId() {
        // The choice reads mIfCurrentIsFullscreen at the moment the id is requested. True gives
        // the standard layout, and false gives the portrait one.
        if (mIfCurrentIsFullscreen) {
            return R.layout.custom_video_player_standard;
        } else {
            return R.layout.custom_video_player_portrait;
        }
    }

    @Override
    protected void init(Context context) {
        // The base init inflates the layout chosen above, and the lookups below depend on it.
        super.init(context);

        //切换视频失败重播按钮
        mErrorLayout = findViewById(R.id.layout_error);
        // If the inflated layout lacks this id, findViewById returns null and this call throws.
        findViewById(R.id.btn_error_retry).setOnClickListener(this);

        mLayoutVoice = findViewById(R.id.layout_voice);
        mVoiceSeekBar = findViewById(R.id.voice_seek_bar);
        ivVoice = (ImageView) findViewById(R.id.iv_voice);
    }

    @Override
    protected void resolveUIState(int state) {
        super.resolveUIState(state);
    }

    @Override
    public int getShrinkImageRes() {
        return R.drawable.video_shrink;
    }

    @Override
    public int getEnlargeImageRes() {
        // The enlarge icon differs from CustomVideoPlayer's, while the shrink icon is the same.
        return R.drawable.ic_video_full;
    }

    /**
     * 设置暂停播放状态
     */
    @Override
    protected void updateStartImage() {
        // Full screen keeps the base drawing. Otherwise an ENPlayView animates over 500 ms and
        // shows the playing form only in CURRENT_STATE_PLAYING, and an ImageView gets a pause,
        // error or play drawable.
        if (mIfCurrentIsFullscreen) {
            super.updateStartImage();
        } else {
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
        // These run after either branch, so the top and bottom bars are shown on every
        // start-button update.
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mTopContainer, VISIBLE);
    }

    /**
     * 设置音量大小
     */
    @Override
    protected void showVolumeDialog(float deltaY, int volumePercent) {
        // With a max of 100 the percent becomes the progress directly, and deltaY is unused. For
        // example, 0 gives icon level 1 and 80 gives level 2.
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
        // INVISIBLE keeps the panel's space in the layout.
        mLayoutVoice.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置播放失败状态
     */
    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        // The overlay stays until changeUiToNormal or the retry click hides it.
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
        // This hides the image view itself, which the thumbnail-layout guard below does not cover.
        // The bars are kept visible at the end of playback.
        setViewShowState(mThumbImageView, View.INVISIBLE);
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_error_retry) {
            // The click only hides the overlay and passes the URL and title to the callback, if
            // one is set. Playback is not restarted here.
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
        // Direct setVisibility is needed because the setViewShowState override drops hide requests
        // for this layout.
        if ((mThumbImageViewLayout != null) && (mThumbImageViewLayout.getVisibility() == VISIBLE)) {
            mThumbImageViewLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // Hiding the thumbnail layout is refused here, so the cover stays until a surface update.
        if ((view == this.mThumbImageViewLayout) && (visibility != VISIBLE)) return;
        super.setViewShowState(view, visibility);
    }
}
