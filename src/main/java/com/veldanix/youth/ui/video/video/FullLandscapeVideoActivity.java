/*
 * Plays a single Audio item's video in a full-screen activity using GSYVideoPlayer. quickStart
 * packs the item into the intent. onCreate reads it back, uses its banner as the thumbnail and its
 * URL as the source, and binds those options to the player view. The lifecycle methods forward
 * resume and pause to GSYVideoManager and release the player on destroy, and the player's back
 * button behaves like the system back key.
 */
package com.veldanix.youth.ui.video.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.veldanix.meten_base.BaseActivity;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Audio;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class FullLandscapeVideoActivity extends BaseActivity {

    private StandardGSYVideoPlayer mVideoPlayer;


    /**
     * The Audio is carried as a Parcelable extra under "audio", the key onCreate reads.
     */
    public static void quickStart(Context context, Audio audio) {
        Intent intent = new Intent();
        intent.putExtra("audio", audio);
        intent.setClass(context, FullLandscapeVideoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_landscape_video);

        Audio audio = getIntent().getParcelableExtra("audio");
        mVideoPlayer = findViewById(R.id.videoPlayer);

        // The thumbnail is a plain ImageView built in code and stretched with FIT_XY to fill the
        // player's cover area, while Glide loads the banner image into it asynchronously.
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(imageView).load(audio.getBanner()).into(imageView);

        GSYVideoOptionBuilder gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
        // Touch gestures stay enabled, the full-screen animation and automatic rotation are off,
        // and caching during playback is on. mGsySampleCallBack receives the player's events.
        gsyVideoOptionBuilder.setThumbImageView(imageView)
                .setUrl(audio.getUrl())
                .setIsTouchWiget(true)
                .setShowFullAnimation(false)
                .setCacheWithPlay(true)
                .setVideoAllCallBack(mGsySampleCallBack)
                .setRotateViewAuto(false)
                .setAutoFullWithSize(true)
                .build(mVideoPlayer);
        mVideoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FullLandscapeVideoActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GSYVideoManager holds the shared playback state, so playback is resumed and paused along
        // with the activity instead of running on in the background.
        GSYVideoManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The current player is released before the view's own player, and the manager-wide
        // release that follows clears any remaining video.
        if (mVideoPlayer.getCurrentPlayer() != null) {
            mVideoPlayer.getCurrentPlayer().release();
            mVideoPlayer.release();
        }
        GSYVideoManager.releaseAllVideos();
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
}
