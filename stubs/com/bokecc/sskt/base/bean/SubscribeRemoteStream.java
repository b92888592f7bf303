// Stands in for BokeCC's SubscribeRemoteStream (another user's stream offered to this client).
package com.bokecc.sskt.base.bean;

import android.view.SurfaceView;
import android.view.ViewGroup;

import com.bokecc.stream.bean.CCStream;

public class SubscribeRemoteStream {
    private final CCStream remoteStream;
    private final String userId;
    private final int userRole;

    public SubscribeRemoteStream(CCStream remoteStream, String userId, int userRole) {
        this.remoteStream = remoteStream;
        this.userId = userId;
        this.userRole = userRole;
    }

    public CCStream getRemoteStream() {
        return remoteStream;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserRole() {
        return userRole;
    }

    /** Takes the stream's view out of the layout it was shown in. */
    public void detach() {
        SurfaceView view = remoteStream == null ? null : remoteStream.getSurfaceView();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
