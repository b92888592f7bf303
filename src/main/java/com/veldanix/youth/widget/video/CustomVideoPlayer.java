/*
 * Video player built on the standard GSY player, with its own layout, full-screen icons, an error
 * overlay with a retry button, and a volume panel. init binds the extra views once the base class
 * has inflated the layout. The state overrides then add these views on top of the base UI changes,
 * and updateStartImage and changeUiToCompleteShow keep the top and bottom bars visible.
 * setViewShowState never hides the thumbnail layout, so only onSurfaceUpdated can hide it.
 */
package com.veldanix.youth.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.veldanix.youth.R;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class CustomVideoPlayer extends StandardGSYVideoPlayer {
    private static final String TAG = "CustomVideoPlayer";

    //视频播放结束状态
    private static final int VIDEO_STATE_AUTO_COMPLETION = 1;

    /**
     * These are bound in init and used later without null checks, so the layout must contain every
     * one of these ids.
     */
    private View mErrorLayout;
    private View mLayoutVoice;
    private SeekBar mVoiceSeekBar;
    private ImageView ivVoice;

    public CustomVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        // Each constructor switches on the library's static debug logging.
        Debuger.enable();
    }

    public CustomVideoPlayer(Context context) {
        super(context);
        Debuger.enable();
    }

    public CustomVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        Debuger.enable();
    }

    @Override
    public int getLayoutId() {
        return R.layout.custom_video_player_standard;
    }

    @Override
    protected void init(Context context) {
        // The base init inflates the layout first, so the lookups below must come after it.
        super.init(context);

        //切换视频失败重播按钮
        mErrorLayout = findViewById(R.id.layout_error);
        // onClick below handles this button's id itself.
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
        // This is the icon shown for leaving full screen, and getEnlargeImageRes supplies the icon
        // for entering it.
        return R.drawable.video_shrink;
    }

    @Override
    public int getEnlargeImageRes() {
        return R.drawable.video_enlarge;
    }

    /**
     * 设置暂停播放状态
     */
    @Override
    protected void updateStartImage() {
        // After the base drawing, the top and bottom bars are forced visible on every start-button
        // update, whatever the base class has just hidden.
        super.updateStartImage();
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mTopContainer, VISIBLE);
    }

    /**
     * 设置音量大小
     */
    @Override
    protected void showVolumeDialog(float deltaY, int volumePercent) {
        // Progress equals the percent because the max is 100, and deltaY is unused. A value of 0
        // shows icon level 1, and any positive value, such as 60, shows level 2.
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
        // The overlay stays up until changeUiToNormal or the retry click hides it.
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
        // The setViewShowState guard covers only the thumbnail layout, not this image view, so
        // this hide request is applied.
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
            // Only the overlay is hidden here, and any retry is left to the callback, which
            // receives the URL and title.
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
        // The cover is hidden by direct setVisibility because setViewShowState refuses to hide it.
        if ((mThumbImageViewLayout != null) && (mThumbImageViewLayout.getVisibility() == VISIBLE)) {
            mThumbImageViewLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // Hide requests for the thumbnail layout are ignored, and all other requests go to the
        // base class.
        if ((view == this.mThumbImageViewLayout) && (visibility != VISIBLE)) return;
        super.setViewShowState(view, visibility);
    }

    @Override
    protected void resolveFullVideoShow(Context context, GSYBaseVideoPlayer gsyVideoPlayer, FrameLayout frameLayout) {
        super.resolveFullVideoShow(context, gsyVideoPlayer, frameLayout);
    }

}
