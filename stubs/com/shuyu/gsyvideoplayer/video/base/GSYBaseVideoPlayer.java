// Stand-in for GSYVideoPlayer's player view hierarchy (GSYBaseVideoPlayer and the control and render views
// under it): inflates the layout of getLayoutId() and binds its standard ids, plays its url through
// GSYVideoManager's MediaPlayer onto a TextureView, shows each state through the changeUiTo* hooks,
// reports to its VideoAllCallBack, shows progress and seeks, changes the volume by a vertical swipe on
// the right half, and opens a copy of itself full screen over the activity.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.veldanix.youth.R;

import java.util.Locale;

public abstract class GSYBaseVideoPlayer extends FrameLayout implements View.OnClickListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 3;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 4;
    public static final int CURRENT_STATE_ERROR = 5;

    private static final long DISMISS_CONTROL_DELAY = 2500;
    private static final VideoAllCallBack NO_CALLBACK = new GSYSampleCallBack();

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected boolean mIfCurrentIsFullscreen;
    protected String mOriginUrl;
    protected String mTitle;
    protected VideoAllCallBack mVideoAllCallBack;
    protected View mStartButton;
    protected View mThumbImageView;
    protected ViewGroup mThumbImageViewLayout;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;

    private View mLoadingView;
    private TextView mTitleTextView;
    private ImageView mBackButton;
    private ImageView mFullscreenButton;
    private SeekBar mProgressBar;
    private ProgressBar mBottomProgressBar;
    private TextView mCurrentTimeTextView;
    private TextView mTotalTimeTextView;
    private TextureView mTextureView;
    private Surface mSurface;
    private AudioManager mAudioManager;

    private boolean mIsTouchWiget = true;
    private boolean mRotateViewAuto = true;
    private boolean mAutoFullWithSize;
    private boolean mTouchingProgress;
    private float mDownX;
    private float mDownY;
    private int mDownVolume;
    private boolean mChangingVolume;

    private GSYBaseVideoPlayer mSmallPlayer;
    private GSYBaseVideoPlayer mFullPlayer;
    private boolean mHideActionBar;
    private boolean mHideStatusBar;
    private Integer mOrientationBeforeFull;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            MediaPlayer mediaPlayer = GSYVideoManager.getMediaPlayer(GSYBaseVideoPlayer.this);
            if (mediaPlayer == null || mCurrentState != CURRENT_STATE_PLAYING) return;
            setProgressAndTime(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
            postDelayed(this, 300);
        }
    };

    private final Runnable mDismissControlTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING) hideAllWidget();
        }
    };

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public abstract int getLayoutId();

    protected abstract void updateStartImage();

    protected void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mStartButton = findViewById(R.id.start);
        mThumbImageViewLayout = findViewById(R.id.thumb);
        mTopContainer = findViewById(R.id.layout_top);
        mBottomContainer = findViewById(R.id.layout_bottom);
        mLoadingView = findViewById(R.id.loading);
        mTitleTextView = findViewById(R.id.title);
        mBackButton = findViewById(R.id.back);
        mFullscreenButton = findViewById(R.id.fullscreen);
        mProgressBar = findViewById(R.id.progress);
        mBottomProgressBar = findViewById(R.id.bottom_progressbar);
        mCurrentTimeTextView = findViewById(R.id.current);
        mTotalTimeTextView = findViewById(R.id.total);
        if (mStartButton != null) mStartButton.setOnClickListener(this);
        if (mThumbImageViewLayout != null) mThumbImageViewLayout.setOnClickListener(this);
        if (mBackButton != null) mBackButton.setOnClickListener(this);
        if (mFullscreenButton != null) {
            mFullscreenButton.setOnClickListener(this);
            mFullscreenButton.setImageResource(mIfCurrentIsFullscreen ? getShrinkImageRes() : getEnlargeImageRes());
        }
        if (mProgressBar != null) {
            mProgressBar.setMax(100);
            mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    mTouchingProgress = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mTouchingProgress = false;
                    MediaPlayer mediaPlayer = GSYVideoManager.getMediaPlayer(GSYBaseVideoPlayer.this);
                    if (mediaPlayer != null && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
                        mediaPlayer.seekTo((int) ((long) mediaPlayer.getDuration() * seekBar.getProgress() / 100));
                    }
                }
            });
        }
        if (mBottomProgressBar != null) mBottomProgressBar.setMax(100);
        ViewGroup surfaceContainer = findViewById(R.id.surface_container);
        if (surfaceContainer != null) {
            mTextureView = new VideoTextureView(context);
            surfaceContainer.addView(mTextureView, 0, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            surfaceContainer.setOnTouchListener((v, event) -> onSurfaceTouch(v, event));
        }
    }

    public void setUp(String url, String title) {
        mOriginUrl = url;
        mTitle = title;
        if (mTitleTextView != null) mTitleTextView.setText(title);
    }

    public void setThumbImageView(View view) {
        mThumbImageView = view;
        if (mThumbImageViewLayout == null) return;
        mThumbImageViewLayout.removeAllViews();
        mThumbImageViewLayout.addView(view, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    /** On: entering full screen turns the screen to landscape. */
    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    /** On: entering full screen turns the screen to landscape unless the video is taller than wide. */
    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    /** The player on screen: the full-screen copy while there is one. */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        return mFullPlayer != null ? mFullPlayer : this;
    }

    public int getShrinkImageRes() {
        return R.drawable.gsy_shrink;
    }

    public int getEnlargeImageRes() {
        return R.drawable.gsy_enlarge;
    }

    /** Stops the shared MediaPlayer if this player is the one playing. */
    public void release() {
        if (GSYVideoManager.getMediaPlayer(this) != null) GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start || (id == R.id.thumb && mCurrentState == CURRENT_STATE_NORMAL)) {
            clickStartIcon();
        } else if (id == R.id.fullscreen || (id == R.id.back && mIfCurrentIsFullscreen)) {
            if (mIfCurrentIsFullscreen) {
                onBackFullscreen();
            } else {
                startWindowFullscreen(getContext(), true, true);
            }
        }
    }

    /**
     * From the normal or error state this stub prepares at once, unlike GSYVideoPlayer, which
     * first shows a dialog asking whether to play on a network that is not Wi-Fi when that tip is
     * on and the url is not a local file.
     */
    private void clickStartIcon() {
        if (mOriginUrl == null || mOriginUrl.isEmpty()) return;
        switch (mCurrentState) {
            case CURRENT_STATE_PLAYING:
                callBack().onClickStop(mOriginUrl, mTitle, this);
                onVideoPause();
                break;
            case CURRENT_STATE_PAUSE:
                callBack().onClickResume(mOriginUrl, mTitle, this);
                onVideoResume();
                break;
            case CURRENT_STATE_PREPARING:
                break;
            default:
                if (mCurrentState == CURRENT_STATE_ERROR) {
                    callBack().onClickStartError(mOriginUrl, mTitle, this);
                } else {
                    callBack().onClickStartIcon(mOriginUrl, mTitle, this);
                }
                GSYVideoManager.prepare(this, mOriginUrl, mSurface);
                setStateAndUi(CURRENT_STATE_PREPARING);
        }
    }

    private VideoAllCallBack callBack() {
        return mVideoAllCallBack != null ? mVideoAllCallBack : NO_CALLBACK;
    }

    public void onPrepared() {
        MediaPlayer mediaPlayer = GSYVideoManager.getMediaPlayer(this);
        if (mediaPlayer == null) return;
        mediaPlayer.start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        callBack().onPrepared(mOriginUrl, mTitle, this);
    }

    public void onAutoCompletion() {
        MediaPlayer mediaPlayer = GSYVideoManager.getMediaPlayer(this);
        if (mediaPlayer != null) setProgressAndTime(mediaPlayer.getDuration(), mediaPlayer.getDuration());
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        callBack().onAutoComplete(mOriginUrl, mTitle, this);
    }

    public void onError(int what, int extra) {
        Debuger.printfLog("play error " + what + ", " + extra + ": " + mOriginUrl);
        setStateAndUi(CURRENT_STATE_ERROR);
        callBack().onPlayError(mOriginUrl, mTitle, this);
    }

    /** Playback was released elsewhere: back to the start state. */
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void onVideoPause() {
        MediaPlayer mediaPlayer = GSYVideoManager.getMediaPlayer(this);
        if (mediaPlayer == null || mCurrentState != CURRENT_STATE_PLAYING) return;
        mediaPlayer.pause();
        setStateAndUi(CURRENT_STATE_PAUSE);
    }

    public void onVideoResume() {
        MediaPlayer mediaPlayer = GSYVideoManager.getMediaPlayer(this);
        if (mediaPlayer == null || mCurrentState != CURRENT_STATE_PAUSE) return;
        mediaPlayer.start();
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    public void onVideoSizeChanged() {
        if (mTextureView != null) mTextureView.requestLayout();
    }

    /** A new video frame was drawn. */
    public void onSurfaceUpdated(Surface surface) {
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
    }

    protected void setStateAndUi(int state) {
        Debuger.printfLog("state " + state + ": " + mOriginUrl);
        mCurrentState = state;
        removeCallbacks(mProgressTask);
        removeCallbacks(mDismissControlTask);
        if (state == CURRENT_STATE_PLAYING) {
            post(mProgressTask);
            postDelayed(mDismissControlTask, DISMISS_CONTROL_DELAY);
        }
        resolveUIState(state);
    }

    protected void resolveUIState(int state) {
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPARING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
            default:
                break;
        }
    }

    private void showWidgets(int top, int bottom, int start, int loading, int thumb) {
        setViewShowState(mTopContainer, top);
        setViewShowState(mBottomContainer, bottom);
        setViewShowState(mStartButton, start);
        setViewShowState(mLoadingView, loading);
        setViewShowState(mThumbImageViewLayout, thumb);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        updateStartImage();
    }

    protected void changeUiToNormal() {
        showWidgets(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
        setProgressAndTime(0, 0);
    }

    protected void changeUiToPreparingShow() {
        showWidgets(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE);
    }

    protected void changeUiToPlayingShow() {
        showWidgets(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToPauseShow() {
        showWidgets(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToCompleteShow() {
        showWidgets(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE);
    }

    protected void changeUiToError() {
        showWidgets(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
    }

    /** Hides the controls while playing, leaving a thin progress line. */
    protected void hideAllWidget() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingView, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    /** volumePercent is the volume now, 0 to 100; deltaY how far the finger moved up. */
    protected void showVolumeDialog(float deltaY, int volumePercent) {
    }

    /**
     * Both volume dialog hooks have empty bodies in this stub, so a swipe changes the volume with
     * nothing shown, unlike GSYVideoPlayer, whose StandardGSYVideoPlayer shows and dismisses a
     * dialog with a volume bar.
     */
    protected void dismissVolumeDialog() {
    }

    private void setProgressAndTime(int position, int duration) {
        int progress = duration > 0 ? (int) ((long) position * 100 / duration) : 0;
        if (mProgressBar != null && !mTouchingProgress) mProgressBar.setProgress(progress);
        if (mBottomProgressBar != null) mBottomProgressBar.setProgress(progress);
        if (mCurrentTimeTextView != null) mCurrentTimeTextView.setText(formatTime(position));
        if (mTotalTimeTextView != null) mTotalTimeTextView.setText(formatTime(duration));
    }

    private static String formatTime(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        return seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A tap shows or hides the controls; a vertical swipe on the right half sets the volume. */
    private boolean onSurfaceTouch(View v, MotionEvent event) {
        // This stub handles only a vertical swipe on the right half, unlike GSYVideoPlayer, which
        // also seeks with a horizontal swipe and changes screen brightness with a vertical swipe
        // on the left half.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mChangingVolume = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = mDownY - event.getY();
                if (mIsTouchWiget && !mChangingVolume && mDownX > v.getWidth() / 2f
                        && Math.abs(deltaY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mChangingVolume = true;
                }
                if (mChangingVolume && v.getHeight() > 0) {
                    int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int volume = Math.max(0, Math.min(max, mDownVolume + Math.round(deltaY * max / v.getHeight())));
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    showVolumeDialog(deltaY, max > 0 ? volume * 100 / max : 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mChangingVolume) {
                    dismissVolumeDialog();
                } else if (mTopContainer != null && mTopContainer.getVisibility() == VISIBLE
                        && mCurrentState == CURRENT_STATE_PLAYING) {
                    hideAllWidget();
                } else {
                    setStateAndUi(mCurrentState);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Opens a copy of this player (its (Context, Boolean) constructor) over the whole activity and hands
     * playback to it; actionBar and statusBar hide those bars meanwhile.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = activityOf(context);
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        full.mSmallPlayer = this;
        mFullPlayer = full;
        full.setUp(mOriginUrl, mTitle);
        full.mVideoAllCallBack = mVideoAllCallBack;
        full.mIsTouchWiget = mIsTouchWiget;
        full.mHideActionBar = actionBar;
        full.mHideStatusBar = statusBar;
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.gsy_full_id);
        frame.setBackgroundColor(Color.BLACK);
        frame.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ActionBar bar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        if (actionBar && bar != null) bar.hide();
        if (statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        resolveFullVideoShow(activity, full, frame);
        GSYVideoManager.switchListener(this, full, full.mSurface);
        full.setStateAndUi(mCurrentState);
        callBack().onEnterFullscreen(mOriginUrl, mTitle, full);
        return full;
    }

    /** Turns the screen for the full-screen player as setRotateViewAuto and setAutoFullWithSize ask. */
    protected void resolveFullVideoShow(Context context, GSYBaseVideoPlayer gsyVideoPlayer, FrameLayout frameLayout) {
        MediaPlayer mediaPlayer = GSYVideoManager.getMediaPlayer(this);
        boolean vertical = mediaPlayer != null && mediaPlayer.getVideoHeight() > mediaPlayer.getVideoWidth();
        if (mRotateViewAuto || (mAutoFullWithSize && !vertical)) {
            Activity activity = activityOf(context);
            gsyVideoPlayer.mOrientationBeforeFull = activity.getRequestedOrientation();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        frameLayout.setVisibility(VISIBLE);
    }

    /** On the full-screen copy: closes it and hands playback back to the player it came from. */
    public void onBackFullscreen() {
        if (mSmallPlayer == null) return;
        Activity activity = activityOf(getContext());
        View frame = (View) getParent();
        ((ViewGroup) frame.getParent()).removeView(frame);
        ActionBar bar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        if (mHideActionBar && bar != null) bar.show();
        if (mHideStatusBar) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (mOrientationBeforeFull != null) activity.setRequestedOrientation(mOrientationBeforeFull);
        GSYBaseVideoPlayer small = mSmallPlayer;
        mSmallPlayer = null;
        small.mFullPlayer = null;
        removeCallbacks(mProgressTask);
        removeCallbacks(mDismissControlTask);
        GSYVideoManager.switchListener(this, small, small.mSurface);
        small.setStateAndUi(mCurrentState);
        callBack().onQuitFullscreen(mOriginUrl, mTitle, small);
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    /** Shows the video at its own aspect ratio, centred in the surface container. */
    private class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {

        VideoTextureView(Context context) {
            super(context);
            setSurfaceTextureListener(this);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            MediaPlayer mediaPlayer = GSYVideoManager.getMediaPlayer(GSYBaseVideoPlayer.this);
            int videoWidth = mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
            int videoHeight = mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
            if (videoWidth <= 0 || videoHeight <= 0) return;
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            if ((long) width * videoHeight > (long) height * videoWidth) {
                width = height * videoWidth / videoHeight;
            } else {
                height = width * videoHeight / videoWidth;
            }
            setMeasuredDimension(width, height);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            mSurface = new Surface(surfaceTexture);
            GSYVideoManager.setDisplay(GSYBaseVideoPlayer.this, mSurface);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            GSYVideoManager.setDisplay(GSYBaseVideoPlayer.this, null);
            mSurface.release();
            mSurface = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            onSurfaceUpdated(mSurface);
        }
    }
}
