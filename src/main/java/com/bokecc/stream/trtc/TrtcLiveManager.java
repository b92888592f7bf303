/*
 * Adapts the TRTC SDK to the BaseLiveManager interface. init() fetches the shared TRTCCloud and
 * attaches a CloudListener, and most other methods call trtcCloud directly, so they require init()
 * to have run first. The user enters the room as audience. startPublish switches to the anchor
 * role and stopPublish switches back, without leaving the room. Encoder settings come from the
 * videoResolution and videoResolutionMode fields and are resent whenever setResolution or
 * setAppOrientation changes one of them. Local and remote video are shown through TXCloudVideoView
 * wrappers, built either around a SurfaceView or around a TextureView child.
 */
package com.bokecc.stream.trtc;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bokecc.common.stream.BaseLiveManager;
import com.bokecc.common.stream.CCStreamCallback;
import com.bokecc.common.stream.CCStreamPlayerCallback;
import com.bokecc.common.stream.bean.CCStreamInfo;
import com.bokecc.common.utils.Tools;
import com.bokecc.stream.bean.CCStream;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

public class TrtcLiveManager extends BaseLiveManager {
    final String TAG = TrtcLiveManager.class.getName();

    private Context context;

    private boolean recordEnabled;
    /**
     * Read only when recording is enabled, to build the record id in joinChannel.
     */
    private CCTrtcLiveCallback liveCallback;

    /**
     * Built once per manager. init() attaches it to the shared cloud and destroy() detaches it.
     */
    private TRTCCloudListener cloudListener = new CloudListener(this);
    private TRTCCloud trtcCloud;
    /**
     * Defaults are 640x480 landscape until setResolution or setAppOrientation changes them.
     */
    private int videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_480;
    private int videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;

    private final int videoFps = 15;
    /**
     * Read only by startPreview and startPreview2, so a change made through setCameraType takes
     * effect at the next preview.
     */
    private boolean frontCamera = true;
    private int sdkAppId;
    private String secretkey;
    String userId;
    private String roomId;
    private int role;

    int retryCount = 0;
    int counter = 0;

    /**
     * Only copies the ids and credentials out of info, and no SDK call happens here.
     * info.getTrtcInfo() must be non-null.
     */
    public TrtcLiveManager(Context context, CCStreamInfo info, boolean isRecord, CCStreamCallback streamListener, CCTrtcLiveCallback liveCallback) {
        this.context = context;
        this.liveManagerListener = streamListener;
        this.recordEnabled = isRecord;
        this.liveCallback = liveCallback;

        this.userId = info.getUserId();
        this.roomId = info.getRoomId();
        this.role = info.getRole();
        this.sdkAppId = info.getTrtcInfo().getSdkAppId();
        this.secretkey = info.getTrtcInfo().getSecretkey();

        Tools.log(TAG, "TrtcLiveManager?userId=" + userId + "&roomId=" + roomId + "&role=" + role);
    }

    /**
     * Rebuilds the whole parameter set from the fields on every call and derives the bitrate from
     * the resolution. It needs trtcCloud, so it must not run before init(). For example,
     * setResolution(720) yields 1280x720, 15 fps and bitrate 1200.
     */
    private void updateEncoderParam() {
        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        param.videoResolution = videoResolution;
        param.videoFps = videoFps;
        param.videoBitrate = bitrateFor(param.videoResolution);
        param.videoResolutionMode = videoResolutionMode;
        param.enableAdjustRes = true;
        // 设置视频编码相关参数
        trtcCloud.setVideoEncoderParam(param);
    }

    /**
     * Maps 3 to 1, 4 to 2, and 5 or 6 to 3. Any other value, for example 0 or 7, gives 0.
     */
    final int mapVideoMode(int mode) {
        switch (mode) {
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
            case 6:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Any resolution not listed keeps the starting value of 250.
     */
    private int bitrateFor(int resolution) {
        int bitrate = 250;

        switch (resolution) {
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_240:
                bitrate = 250;
                break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_480:
                bitrate = 600;
                break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720:
                bitrate = 1200;
                break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1920_1080:
                bitrate = 2000;
                break;
            default:
                break;
        }
        return bitrate;
    }

    @Override
    protected SurfaceView createRendererView(Context context) {
        Tools.log(TAG, "createRendererView");
        SurfaceView sfv = new SurfaceView(context);
        sfv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sfv.setVisibility(View.VISIBLE);
        return sfv;
    }

    /**
     * Stops local preview and audio, exits the room and detaches the listener from the shared instance.
     */
    @Override
    public void destroy() {
        Tools.log(TAG, "destroy");
        if (trtcCloud != null) {
            trtcCloud.stopLocalPreview();
            trtcCloud.stopLocalAudio();
            trtcCloud.exitRoom();
            trtcCloud.setListener(null);
        }
    }

    @Override
    public void enableLocalAudio(boolean b) {
        Tools.log(TAG, "enableLocalAudio?b=" + b);
        // The flag is inverted for the SDK: b true means enabled, which is sent as
        // muteLocalAudio(false).
        trtcCloud.muteLocalAudio(!b);
    }

    @Override
    public void enableLocalVideo(boolean b) {
        Tools.log(TAG, "enableLocalVideo?b=" + b);
        trtcCloud.muteLocalVideo(!b);
    }

    @Override
    public void closePlayer() {

    }

    @Override
    public String getStreamId() {
        Tools.log(TAG, "getStreamId");
        // The user id is the stream id this manager reports for its own stream.
        return userId;
    }

    @Override
    public void init() {
        // sharedInstance is process-wide, so this replaces any listener already set. onInitSuccess
        // is reported synchronously, right after the listener is attached.
        trtcCloud = TRTCCloud.sharedInstance(context);
        trtcCloud.setListener(cloudListener);
        if (liveManagerListener != null) {
            liveManagerListener.onInitSuccess();
        }
    }

    @Override
    public void joinChannel() {
        Tools.log(TAG, "joinChannel");
        // Always enters as audience, whatever role info held; startPublish later upgrades to
        // anchor. The stored secret key is sent as userSig. With recording on, the record id is
        // liveid and userId joined by a dash, for example "L1" and "u2" give "L1-u2".
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = sdkAppId;
        params.userId = userId;
        params.userSig = secretkey;
        params.strRoomId = roomId;
        params.role = TRTCCloudDef.TRTCRoleAudience;

        if (recordEnabled) {
            params.userDefineRecordId = liveCallback.getLiveid() + "-" + userId;
        }
        trtcCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
    }

    @Override
    public void leaveChannel() {
        Tools.log(TAG, "leaveChannel");
        if (trtcCloud != null) {
            // Preview stops before the room is exited. Unlike destroy, local audio keeps running
            // and the listener stays attached, so the same instance can join again.
            trtcCloud.stopLocalPreview();
            trtcCloud.exitRoom();
        }
    }

    @Override
    public void muteRemoteAudioStream(CCStream stream, boolean b) {
        Tools.log(TAG, "muteRemoteAudioStream?uid=" + stream.getStreamId() + "&b=" + b);
        // The remote audio is addressed by getUserid, and the flag is inverted the same way as for
        // local audio.
        trtcCloud.muteRemoteAudio(stream.getUserid(), !b);
    }

    @Override
    public void muteRemoteVideoStream(CCStream stream, boolean b) {
        Tools.log(TAG, "muteRemoteVideoStream?uid=" + stream.getStreamId() + "&b=" + b);
        // The remote video is addressed by getStreamId, with the same inverted flag.
        trtcCloud.muteRemoteVideoStream(stream.getStreamId(), !b);
    }

    @Override
    public void pausePlay() {

    }

    @Override
    public void seekToPlayer(long l) {

    }

    @Override
    public void resumePlay() {

    }

    @Override
    public long mediaPlayerCurrentPosition() {
        return 0;
    }

    @Override
    public long mediaPlayerDuration() {
        return 0;
    }

    @Override
    public boolean rotateView(View view, int rotation, int pivotX, int pivotY) {
        // Only TXCloudVideoView is handled, by rotating its inner video view. Any other view
        // returns false.
        if (view instanceof TXCloudVideoView) {
            return rotateTextureView(((TXCloudVideoView) view).getVideoView(), rotation, pivotX, pivotY);
        } else {
            return false;
        }
    }

    @Override
    public void setAppOrientation(int orientation) {
        Tools.log(TAG, "setAppOrientation:" + orientation);
        // Orientation 1 or 3 selects landscape, and any other value selects portrait. The encoder
        // is updated at once.
        switch (orientation){
            case 1:
            case 3:
                videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
                break;
            default:
                videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        }
        updateEncoderParam();
    }

    @Override
    public boolean setCameraType(boolean b) {
        Tools.log(TAG, "setCameraType");
        frontCamera = b;
        // Only records the choice for the next preview and returns false.
        return false;
    }

    @Override
    public void setLocalVideoMirrorMode(boolean b) {
        Tools.log(TAG, "setLocalVideoMirrorMode:" + b);
        TRTCCloudDef.TRTCRenderParams params = new TRTCCloudDef.TRTCRenderParams();
        // This applies to the local render only and does not change the encoded stream.
        params.mirrorType = b ? TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE : TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE;
        trtcCloud.setLocalRenderParams(params);
    }

    @Override
    public boolean setViewCorner(View view, int i) {
        if (view instanceof TXCloudVideoView) {
            return setTextureViewCorner(((TXCloudVideoView) view).getVideoView(), i);
        } else {
            return false;
        }
    }

    @Override
    public void setRemoteVideoMirrorMode(CCStream stream, boolean b) {
        Tools.log(TAG, "setRemoteVideoMirrorMode?userId=" + stream.getUserid() + "&mirror=" + b);
        TRTCCloudDef.TRTCRenderParams params = new TRTCCloudDef.TRTCRenderParams();
        params.mirrorType = b ? TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE : TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE;
        // Mirroring here applies to the big stream type of that user.
        trtcCloud.setRemoteRenderParams(stream.getUserid(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, params);
    }

    @Override
    public void setResolution(int resolution) {
        Tools.log(TAG, "setResolution:" + resolution);
        // Any value not listed, for example 360, keeps the current resolution, but the encoder
        // parameters are still resent.
        switch (resolution) {
            case 1080:
                videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1920_1080;
                break;
            case 720:
                videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720;
                break;
            case 480:
                videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_480;
                break;
            case 240:
                videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_240;
                break;
            default:
                break;
        }
        updateEncoderParam();
    }

    @Override
    public void setVideoMirrorMode(int mode) {
        Tools.log(TAG, "setRemoteVideoMirrorMode?mode=" + mode);
        TRTCCloudDef.TRTCRenderParams params = new TRTCCloudDef.TRTCRenderParams();
        // Mode 0 or 1 turns mirroring on, and any other value, for example 2, turns it off.
        params.mirrorType = (mode == 1 || mode == 0) ?
                TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE : TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE;
        trtcCloud.setLocalRenderParams(params);
    }

    @Override
    public void setVolume(int i) {

    }

    @Override
    public SurfaceView setupRemoteVideo(Context context, CCStream stream, int renderType) {
        Tools.log(TAG, "setupRemoteVideo?uid=" + stream.getStreamId() + "&renderMode=" + renderType);
        TRTCCloudDef.TRTCRenderParams params = new TRTCCloudDef.TRTCRenderParams();
        params.fillMode = renderType == 2 ?
                TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT : TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;
        trtcCloud.setRemoteRenderParams(stream.getStreamId(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, params);
        SurfaceView remoteView = createRendererView(context);
        TXCloudVideoView videoView = new TXCloudVideoView(remoteView);
        trtcCloud.startRemoteView(stream.getStreamId(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, videoView);
        return remoteView;
    }

    @Override
    public SurfaceView setupRemoteVideo(Context context, CCStream stream, int renderType, boolean b) {
        Tools.log(TAG, "setupRemoteVideo?uid=" + stream.getStreamId() + "&renderMode=" + renderType + "&mirror=" + b);
        TRTCCloudDef.TRTCRenderParams params = new TRTCCloudDef.TRTCRenderParams();
        params.fillMode = renderType == 2 ?
                TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT : TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;
        params.mirrorType = b ? TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE : TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE;
        trtcCloud.setRemoteRenderParams(stream.getStreamId(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, params);
        SurfaceView remoteView = createRendererView(context);
        TXCloudVideoView videoView = new TXCloudVideoView(remoteView);
        trtcCloud.startRemoteView(stream.getStreamId(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, videoView);
        return remoteView;
    }

    @Override
    public View setupRemoteVideo2(Context context, CCStream stream, int renderType, boolean b) {
        Tools.log(TAG, "setupRemoteVideo?uid=" + stream.getStreamId() + "&renderMode=" + renderType + "&mirror=" + b);
        TRTCCloudDef.TRTCRenderParams params = new TRTCCloudDef.TRTCRenderParams();
        params.fillMode = renderType == 2 ?
                TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT : TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;
        params.mirrorType = b ? TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE : TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE;
        trtcCloud.setRemoteRenderParams(stream.getStreamId(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, params);
        TXCloudVideoView videoView = new TXCloudVideoView(context);
        TextureView sfv = createTextureView(context);
        videoView.addVideoView(sfv);
        trtcCloud.startRemoteView(stream.getStreamId(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, videoView);
        return videoView;
    }

    @Override
    public boolean startPlay(View view, String url, boolean mix, CCStreamPlayerCallback callback) {
        return false;
    }

    @Override
    public SurfaceView startPreview(Context context, int renderType) {
        if (trtcCloud == null) {
            return null;
        }
        Tools.log(TAG, "startPreview?renderMode=" + renderType);
        trtcCloud.setLocalViewFillMode(renderType == 2 ?
                TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT : TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        trtcCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
        SurfaceView renderView = createRendererView(context);
        trtcCloud.startLocalPreview(frontCamera, new TXCloudVideoView(renderView));
        return renderView;
    }

    @Override
    public View startPreview2(Context context, int renderType) {
        if (trtcCloud == null) {
            return null;
        }
        Tools.log(TAG, "startPreview?renderMode=" + renderType);
        trtcCloud.setLocalViewFillMode(renderType == 2 ?
                TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT : TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        trtcCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
        TXCloudVideoView videoView = new TXCloudVideoView(context);
        TextureView render = createTextureView(context);
        videoView.addVideoView(render);
        trtcCloud.startLocalPreview(frontCamera, videoView);
        return videoView;
    }

    @Override
    public void startPublish() {
        if (trtcCloud == null) {
            return;
        }
        Tools.log(TAG, "startPublish");
        trtcCloud.switchRole(TRTCCloudDef.TRTCRoleAnchor);
        liveManagerListener.onPublishSuccess(userId);
    }

    @Override
    public void stopPlay() {

    }

    @Override
    public void stopPreview() {
        Tools.log(TAG, "stopPreview");
        if (trtcCloud != null) {
            trtcCloud.stopLocalPreview();
            trtcCloud.stopLocalAudio();
        }
    }

    @Override
    public void stopPublish() {
        if (trtcCloud == null) {
            return;
        }
        Tools.log(TAG, "stopPublish");
        // The user stays in the room and falls back to receiving only.
        trtcCloud.switchRole(TRTCCloudDef.TRTCRoleAudience);
    }

    @Override
    public void stopRemoteVideo(CCStream stream) {
        Tools.log(TAG, "stopRemoteVideo?uid=" + stream.getStreamId());
        // Only the big stream is stopped, matching the stream type that setupRemoteVideo starts.
        trtcCloud.stopRemoteView(stream.getStreamId(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }

    @Override
    public boolean switchCamera() {
        Tools.log(TAG, "switchCamera");
        // Returns false no matter what the switch does.
        trtcCloud.switchCamera();
        return false;
    }
}
