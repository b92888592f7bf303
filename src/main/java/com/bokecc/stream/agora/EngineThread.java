/*
 * Runs an RTC engine on its own Looper thread and funnels channel, encoder and preview work onto
 * that thread. Each of joinChannel2, leaveChannel2, configEngine2, preview2 and exit first checks
 * the calling thread. If the caller is another thread, the method packs its arguments into a
 * Message for EngineHandler, which calls the same method again on the engine thread. run() must
 * have created the handler before any of those posts, so callers start the thread and then call
 * waitUntilReady. EngineState holds the uid, role, channel and video size, and
 * EngineEventDispatcher shares that state for the engine's callbacks.
 */
package com.bokecc.stream.agora;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bokecc.common.utils.Tools;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;

public class EngineThread extends Thread {
    private final static String TAG = "com.bokecc.stream.agora.i";

    private final Context mContext;
    private EngineState state;
    private EngineEventDispatcher eventDispatcher;
    private VideoEncoderConfiguration encoderConfig;

    private String appId;

    private EngineThread.EngineHandler handler;

    private RtcEngine engine;

    /**
     * Volatile because run() sets it on the engine thread while waitUntilReady polls it from
     * another thread.
     */
    private volatile boolean ready;

    /**
     * Kept so configEngine2 can apply it to each new encoder config, since setMirrorMode only
     * pushes it when a config already exists.
     */
    private boolean mirrored;

    /**
     * Message codes that EngineHandler switches on; each must stay distinct.
     */
    private static final int MSG_EXIT = 0x1010;

    private static final int MSG_JOIN = 0x2010;
    private static final int MSG_LEAVE = 0x2011;
    private static final int MSG_CONFIG = 0x2012;

    private static final int MSG_PREVIEW = 0x2014;

    public EngineThread(Context context, String agoraId) {
        this.mContext = context;
        this.appId = agoraId;

        this.state = new EngineState();
        // Restores the uid saved in default shared preferences, or 0 when none is stored.
        this.state.mUid = PreferenceManager.getDefaultSharedPreferences(mContext).getInt("pOCXx_uid", 0);

        this.eventDispatcher = new EngineEventDispatcher(context, state);
    }

    /**
     * Creates the engine on the first call only and returns the same instance on later calls. An
     * empty appId, or any exception from creation, becomes a RuntimeException that stops the
     * caller.
     */
    private RtcEngine ensureEngine() {
        if (engine == null) {
            if (TextUtils.isEmpty(appId)) {
                throw new RuntimeException("NEED TO use your App ID, get your own ID at https://dashboard.agora.io/");
            }

            try {
                engine = RtcEngine.create(mContext, appId, eventDispatcher.rtcEventHandler);
            } catch (Exception e) {
                Tools.logi(TAG, Log.getStackTraceString(e));

                throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
            }

            engine.enableWebSdkInteroperability(true);

            engine.enableLocalVideo(true);
            // 1: live broadcasting profile
            engine.setChannelProfile(1);
            engine.enableVideo();

            //初始化时，拉流时均不收取数据
            engine.setDefaultMuteAllRemoteAudioStreams(true);
            engine.setDefaultMuteAllRemoteVideoStreams(true);

            // The log goes under external storage, in a folder named after the app's package.
            engine.setLogFile(Environment.getExternalStorageDirectory() + File.separator
                    + mContext.getPackageName() + "/log/agora-rtc.log");

            engine.enableDualStreamMode(true);
        }

        return engine;
    }

    /**
     * Writes the levels into the shared BeautyConfig.beautyOptions object, so applyBeauty reuses
     * them later. The engine is called on the caller's thread, so it must already exist.
     */
    public final void setBeauty(float lightness, float smoothLevel, float redness) {
        BeautyOptions options = BeautyConfig.beautyOptions;
        options.lighteningLevel = lightness;
        options.smoothnessLevel = smoothLevel;
        options.rednessLevel = redness;

        engine.setBeautyEffectOptions(true, options);
    }

    /**
     * Before configEngine2 has run, this only records the flag for the next config.
     */
    public void setMirrorMode(boolean mirror) {
        mirrored = mirror;

        if (encoderConfig != null) {
            // 1: mirror enabled, 2: mirror disabled
            encoderConfig.mirrorMode = mirror ? 1 : 2;
            engine.setVideoEncoderConfiguration(encoderConfig);
        }
    }

    /**
     * From another thread this posts MSG_EXIT and returns at once. On the engine thread it clears
     * ready, quits the looper so run() returns, and releases the handler so messages still queued
     * are ignored.
     */
    public final void exit() {
        if (Thread.currentThread() != this) {
            Tools.logi(TAG, "exit() - exit app thread asynchronously");
            handler.sendEmptyMessage(MSG_EXIT);
            return;
        }
        ready = false;

        Tools.log(TAG, "exit() > start");

        // exit thread looper
        Looper.myLooper().quit();

        handler.release();

        Tools.log(TAG, "exit() > end");
    }

    /**
     * Order matters here: Looper.prepare must come before the Handler is built, because the
     * Handler binds to this thread's looper. ready turns true only once the engine exists.
     */
    @Override
    public void run() {
        Tools.log(TAG, "start to run");
        Looper.prepare();

        handler = new EngineThread.EngineHandler(this);

        ensureEngine();
        ready = true;

        Looper.loop();
    }

    /**
     * The role is stored in state as well, because applyBeauty checks it there.
     */
    public void setClientRole(int CLIENT_ROLE_BROADCASTER) {
        state.mClientRole = CLIENT_ROLE_BROADCASTER;
        engine.setClientRole(CLIENT_ROLE_BROADCASTER);
    }

    public final void stopPreview() {
        ensureEngine();
        engine.stopPreview();
    }

    public final void disableBeauty() {
        engine.setBeautyEffectOptions(false, BeautyConfig.beautyOptions);
    }

    /**
     * Beauty is applied only for role 1 when BeautyConfig.beautyEnabled is set. Otherwise the
     * current engine setting is left as it is.
     */
    public final void applyBeauty() {
        // 1: broadcaster role
        if (state.mClientRole == 1 && BeautyConfig.beautyEnabled) {
            engine.setBeautyEffectOptions(true, BeautyConfig.beautyOptions);
        }
    }

    public EngineEventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public final EngineState getEngineState() {
        return state;
    }

    public RtcEngine getEngine() {
        return engine;
    }

    private static final class EngineHandler extends Handler {

        private EngineThread owner;

        EngineHandler(EngineThread ethread) {
            this.owner = ethread;
        }


        @Override
        public void handleMessage(Message msg) {
            // After release() clears owner, every later message is dropped.
            if (owner == null) {
                return;
            }

            Tools.log(TAG, "handler is already released! " + msg.what);

            switch (msg.what) {
                case MSG_JOIN: {
                    Bundle bd = msg.getData();
                    String channel = bd.getString("channel");
                    String uid = bd.getString("uid");
                    String token = bd.getString("token");
                    owner.joinChannel2(channel, uid, token);
                    break;
                }
                case MSG_LEAVE: {
                    String channel = (String) msg.obj;
                    owner.leaveChannel2(channel);
                    break;
                }
                case MSG_EXIT: {
                    owner.exit();
                    break;
                }
                case MSG_CONFIG: {
                    // The single element packed by configEngine2.
                    Object[] arr = (Object[]) msg.obj;
                    owner.configEngine2((VideoEncoderConfiguration.VideoDimensions) arr[0]);
                    break;
                }
                case MSG_PREVIEW: {
                    Object[] arr = (Object[]) msg.obj;
                    // Element order and the unboxing casts must match the array built in preview2:
                    // start, view, uid.
                    owner.preview2((boolean) arr[0], (View) arr[1], (int) arr[2]);
                    break;
                }
            }
        }

        public void release() {
            owner = null;
        }
    }

    /**
     * Off the engine thread, the channel name travels in msg.obj.
     */
    public final void leaveChannel2(String channel) {
        if (Thread.currentThread() != this) {
            Tools.logi(TAG, "leaveChannel() - worker thread asynchronously " + channel);
            Message envelop = new Message();

            envelop.what = MSG_LEAVE;
            envelop.obj = channel;
            handler.sendMessage(envelop);
            return;
        }

        if (engine != null) {
            engine.leaveChannel();
        }
        disableBeauty();

        // The role is read before state.reset() so that it can still be logged.
        int role = state.mClientRole;

        state.reset();


        Tools.logi(TAG, "leaveChannel " + channel + " " + role);
    }

    /**
     * Sizes of exactly 1920x1080 get a bitrate of 2000, and every other size passes 0. For
     * example, 1280x720 gives 15 fps, bitrate 0, adaptive orientation, and the current mirror flag
     * (1 when mirrored, otherwise 2).
     */
    public final void configEngine2(VideoEncoderConfiguration.VideoDimensions videoDimensions) {
        if (Thread.currentThread() != this) {
            Tools.logi(TAG, "configEngine() - worker thread asynchronously " + videoDimensions);
            Message envelop = new Message();
            envelop.what = MSG_CONFIG;
            envelop.obj = new Object[]{videoDimensions};
            handler.sendMessage(envelop);
            return;
        }

        ensureEngine();
        state.videoDimensions = videoDimensions;

        if (videoDimensions.width == 1920 && videoDimensions.height == 1080) {
            encoderConfig = new VideoEncoderConfiguration(videoDimensions,
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 2000,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);
        } else {
            encoderConfig = new VideoEncoderConfiguration(videoDimensions,
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);
        }
        encoderConfig.mirrorMode = mirrored ? 1 : 2;
        engine.setVideoEncoderConfiguration(encoderConfig);


        Tools.logi(TAG, "configEngine " + state.videoDimensions);
    }

    /**
     * Blocks the caller, checking every 20 ms with no timeout, until run() has created the engine.
     */
    public final void waitUntilReady() {
        while (!ready) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Tools.log(TAG, "wait for " + EngineThread.class.getSimpleName());
        }
    }

    /**
     * Bundle keys must match those read in EngineHandler. On the engine thread, uid is parsed with
     * Integer.valueOf, so a non-numeric uid throws NumberFormatException there.
     */
    public final void joinChannel2(String channel, String uid, String token) {
        if (Thread.currentThread() != this) {
            Tools.log(TAG, "joinChannel() - worker thread asynchronously " + channel + " " + uid);
            Message envelop = new Message();
            envelop.what = MSG_JOIN;

            Bundle bd = new Bundle();
            bd.putString("channel", channel);
            bd.putString("uid", uid);
            bd.putString("token", token);
            envelop.setData(bd);
            handler.sendMessage(envelop);
            return;
        }

        ensureEngine();
        // Local audio and video are unmuted before joining, and beauty is reapplied after the join
        // is issued.
        engine.muteLocalAudioStream(false);
        engine.muteLocalVideoStream(false);
        engine.joinChannel(token, channel, "OpenLive", Integer.valueOf(uid));
        state.channel = channel;
        applyBeauty();
        Tools.log(TAG, "joinChannel " + channel);
    }

    public final void preview2(boolean start, View view, int uid) {
        if (Thread.currentThread() != this) {
            // The mask logs uid as unsigned, so -1 prints as 4294967295.
            Tools.logi(TAG, "preview() - worker thread asynchronously " + start + " " + view + " " + (uid & 0xFFFFFFFFL));
            Message envelop = new Message();
            envelop.what = MSG_PREVIEW;
            envelop.obj = new Object[]{start, view, uid};
            handler.sendMessage(envelop);
            return;
        }

        ensureEngine();

        if (start) {
            // The canvas must be bound to the view and uid before startPreview renders into it.
            engine.setupLocalVideo(new VideoCanvas(view, 1, uid));
            engine.startPreview();
        } else {
            engine.stopPreview();
        }
    }
}
