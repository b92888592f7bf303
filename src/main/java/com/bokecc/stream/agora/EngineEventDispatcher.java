package com.bokecc.stream.agora;

import android.content.Context;
import android.preference.PreferenceManager;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Keeps the engine state up to date from the engine's events. The uid given on joining is saved
 * under the key the engine thread reads at start.
 */
public class EngineEventDispatcher {
    private final Context mContext;
    private final EngineState mState;

    public final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            mState.channel = channel;
            mState.mUid = uid;
            PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt("pOCXx_uid", uid).apply();
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            mState.mClientRole = newRole;
        }
    };

    public EngineEventDispatcher(Context context, EngineState state) {
        mContext = context;
        mState = state;
    }
}
