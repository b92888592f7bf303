/*
 * Sends chat and room-settings requests through OKHttpUtil and reports each asynchronous outcome
 * to a Callback2. The two fetch methods build their own parameter maps, while each setter puts one
 * setting into a map and passes it to updateRoom, which adds the user and room ids and posts to
 * the room update path. A successful body goes through a matching ResponseParser method; a thrown
 * exception becomes onFailure with its message, and a transport failure forwards the error text. A
 * null callback is tolerated and receives nothing, and results arrive only through the listeners,
 * never as return values.
 */
package com.example.ccchatlibrary;

import android.content.Context;

import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.PicToken;
import com.bokecc.sskt.base.common.exception.ApiException;
import com.bokecc.sskt.base.common.network.OkhttpNet.OKHttpOptions;
import com.bokecc.sskt.base.common.network.OkhttpNet.OKHttpStatusListener;
import com.bokecc.sskt.base.common.network.OkhttpNet.OKHttpUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only holder whose private constructor prevents instances; its entry points are
 * package-private statics.
 */
final class ChatRequests {
    private ChatRequests() {}

    /**
     * Requests a chat-image upload token for the user and room; the body goes through
     * ResponseParser.parsePicToken, and a JSONException from it becomes onFailure with its
     * message.
     */
    static void fetchPicToken(Context context, String userId, String roomId, final Callback2<PicToken> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("roomid", roomId);
        map.put("userid", userId);
        map.put("type", "chatimg");
        // Method code 1 is used by every request in this class; the URL is the CCAtlasClient
        // domain plus the token path, read at call time.
        OKHttpUtil.accessNetwork(context, new OKHttpOptions.OKHttpOptionsBuilder()
                .method(1)
                .url(CCAtlasClient.getInstance().getDomainUrl() + ApiConstants.tokenPath)
                .params(map)
                .build(), new OKHttpStatusListener() {
            @Override
            public void onFailed(int statusCode, String error) {
                // A transport failure forwards only the error text; statusCode is not passed on.
                if (null != callback) {
                    callback.onFailure(error);
                }
            }

            @Override
            public void onSuccessed(String success) {
                // The callback check sits inside the try, so with a null callback the body is not
                // parsed at all.
                try {
                    if (null != callback) {
                        callback.onSuccess(ResponseParser.parsePicToken(success));
                    }
                } catch (JSONException e) {
                    if (null != callback) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Fetches viewing info with a caller-supplied key from the fixed view-info URL rather than the
     * client domain, delivering the parsed JSONObject.
     */
    static void fetchViewInfo(Context context, String userId, String roomId, String key, final Callback2<JSONObject> viewInfoListener) {
        Map<String, Object> map = new HashMap<>();
        map.put("roomid", roomId);
        map.put("userid", userId);
        map.put("key", key);
        OKHttpUtil.accessNetwork(context, new OKHttpOptions.OKHttpOptionsBuilder()
                .method(1)
                .url(ApiConstants.viewInfoUrl)
                .params(map)
                .build(), new OKHttpStatusListener() {
            @Override
            public void onFailed(int statusCode, String error) {
                if (null != viewInfoListener) {
                    viewInfoListener.onFailure(error);
                }
            }

            @Override
            public void onSuccessed(String success) {
                try {
                    // Parsing happens before the listener check; a JSONException or ApiException
                    // from parseResponse is reported through onFailure with the exception message,
                    // which may be null.
                    JSONObject jsonObject = ResponseParser.parseResponse(success);
                    if (null != viewInfoListener) {
                        viewInfoListener.onSuccess(jsonObject);
                    }
                } catch (JSONException | ApiException e) {
                    if (null != viewInfoListener) {
                        viewInfoListener.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Turns chat on or off for the room, sending the flag as text, e.g. true becomes "true";
     * ResponseParser.checkAllowChat must accept the reply before onSuccess(null) is called.
     */
    static void setAllowChat(Context context, String userId, String roomId, boolean allowChat, final Callback2<Void> callback) {
        // ConcurrentHashMap rejects null keys and values with NullPointerException, so a null
        // userId or roomId makes updateRoom throw on the caller's thread before any request is
        // sent.
        Map<String, Object> map = new ConcurrentHashMap<>();
        map.put("allow_chat", String.valueOf(allowChat));
        updateRoom(context, userId, roomId, map, new OKHttpStatusListener() {
            @Override
            public void onFailed(int statusCode, String error) {
                if (null != callback) {
                    callback.onFailure(error);
                }
            }

            @Override
            public void onSuccessed(String success) {
                if (null != callback) {
                    try {
                        ResponseParser.checkAllowChat(success);
                        // Because onSuccess(null) is inside the try, an exception thrown by the
                        // caller's onSuccess is also caught by the catches below and reported
                        // through onFailure.
                        callback.onSuccess(null);
                    } catch (JSONException | ApiException e) {
                        callback.onFailure(e.getMessage());
                    } catch (Exception e) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Used by every setter: it adds userid and live_roomid to the caller's map, changing that map,
     * and posts to the domain plus the room update path with the given listener.
     */
    private static void updateRoom(Context context, String userId, String roomId, Map<String, Object> params, OKHttpStatusListener listener) {
        params.put("userid", userId);
        params.put("live_roomid", roomId);
        OKHttpUtil.accessNetwork(context, new OKHttpOptions.OKHttpOptionsBuilder()
                .method(1)
                .params(params)
                .url(CCAtlasClient.getInstance().getDomainUrl() + ApiConstants.roomUpdatePath)
                .build(), listener);
    }

    /**
     * Same flow as setAllowChat but for allow_audio, with a null callback returning at once in
     * both branches; checkAllowAudio validates the body.
     */
    static void setAllowAudio(Context context, String userId, String roomId, boolean allowAudio, final Callback2<Void> callback) {
        Map<String, Object> map = new ConcurrentHashMap<>();
        map.put("allow_audio", String.valueOf(allowAudio));
        updateRoom(context, userId, roomId, map, new OKHttpStatusListener() {
            @Override
            public void onFailed(int statusCode, String error) {
                if (null == callback) return;
                callback.onFailure(error);
            }

            @Override
            public void onSuccessed(String success) {
                if (null == callback) return;
                try {
                    ResponseParser.checkAllowAudio(success);
                    callback.onSuccess(null);
                } catch (JSONException | ApiException e) {
                    callback.onFailure(e.getMessage());
                } catch (Exception e) {
                    callback.onFailure(e.getMessage());
                }
            }
        });
    }

    /**
     * Takes no flag: it always sends allow_speak as "false", so it can only mute; checkMuteSpeak
     * validates the reply.
     */
    static void muteSpeak(Context context, String userId, String roomId, final Callback2<Void> callback) {
        Map<String, Object> map = new ConcurrentHashMap<>();
        map.put("allow_speak", String.valueOf(false));
        updateRoom(context, userId, roomId, map, new OKHttpStatusListener() {

            @Override
            public void onFailed(int statusCode, String error) {
                if (null == callback) return;
                callback.onFailure(error);
            }

            @Override
            public void onSuccessed(String success) {
                if (null == callback) return;
                try {
                    ResponseParser.checkMuteSpeak(success);
                    callback.onSuccess(null);
                } catch (JSONException | ApiException e) {
                    callback.onFailure(e.getMessage());
                } catch (Exception e) {
                    callback.onFailure(e.getMessage());
                }
            }
        });
    }

    /**
     * Sends the talker bitrate as decimal text, e.g. 500 becomes "500"; the value is not
     * range-checked here.
     */
    static void setTalkerBitrate(Context context, String userId, String roomId, int bitrate, final Callback2<Void> callback) {
        Map<String, Object> map = new ConcurrentHashMap<>();
        map.put("talker_bitrate", String.valueOf(bitrate));
        updateRoom(context, userId, roomId, map, new OKHttpStatusListener() {
            @Override
            public void onFailed(int statusCode, String error) {
                if (null != callback) {
                    callback.onFailure(error);
                }
            }

            @Override
            public void onSuccessed(String success) {
                if (null != callback) {
                    try {
                        ResponseParser.checkTalkerBitrate(success);
                        callback.onSuccess(null);
                    } catch (JSONException | ApiException e) {
                        callback.onFailure(e.getMessage());
                    } catch (Exception e) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Same pattern for publisher_bitrate, validated by checkPublisherBitrate.
     */
    static void setPublisherBitrate(Context context, String userId, String roomId, int bitrate, final Callback2<Void> callback) {
        Map<String, Object> map = new ConcurrentHashMap<>();
        map.put("publisher_bitrate", String.valueOf(bitrate));
        updateRoom(context, userId, roomId, map, new OKHttpStatusListener() {
            @Override
            public void onFailed(int statusCode, String error) {
                if (null != callback) {
                    callback.onFailure(error);
                }
            }

            @Override
            public void onSuccessed(String success) {
                if (null != callback) {
                    try {
                        ResponseParser.checkPublisherBitrate(success);
                        callback.onSuccess(null);
                    } catch (JSONException | ApiException e) {
                        callback.onFailure(e.getMessage());
                    } catch (Exception e) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    static void setVideoMode(Context context, String userId, String roomId, int videoMode, final Callback2<Void> callback) {
        Map<String, Object> map = new ConcurrentHashMap<>();
        // Maps videoMode 0 to "2" and every other value, e.g. 1 or 5, to "1".
        map.put("video_mode", videoMode == 0 ? "2" : "1");
        updateRoom(context, userId, roomId, map, new OKHttpStatusListener() {
            @Override
            public void onFailed(int statusCode, String error) {
                if (null == callback) return;
                callback.onFailure(error);
            }

            @Override
            public void onSuccessed(String success) {
                if (null == callback) return;
                try {
                    // Shares checkModeResponse with setClassType.
                    ResponseParser.checkModeResponse(success);
                    callback.onSuccess(null);
                } catch (JSONException | ApiException e) {
                    callback.onFailure(e.getMessage());
                } catch (Exception e) {
                    callback.onFailure(e.getMessage());
                }
            }
        });
    }

    static void setClassType(Context context, String userId, String roomId, int classType, final Callback2<Void> callback) {
        Map<String, Object> map = new ConcurrentHashMap<>();
        // Three-way mapping: 0 sends "2", 1 sends "1", and any other value, e.g. 2 or -1, sends
        // "3".
        map.put("classtype", classType == 0 ? "2" : (classType == 1 ? "1" : "3"));
        updateRoom(context, userId, roomId, map, new OKHttpStatusListener() {
            @Override
            public void onFailed(int statusCode, String error) {
                if (null == callback) return;
                callback.onFailure(error);
            }

            @Override
            public void onSuccessed(String success) {
                if (null == callback) return;
                try {
                    ResponseParser.checkModeResponse(success);
                    callback.onSuccess(null);
                } catch (JSONException | ApiException e) {
                    callback.onFailure(e.getMessage());
                } catch (Exception e) {
                    callback.onFailure(e.getMessage());
                }
            }
        });
    }

    /**
     * Result callback for every request here; setters pass null to onSuccess as the Void result,
     * and onFailure receives a transport error string or an exception message.
     */
    interface Callback2<Result> {
        void onSuccess(Result result);
        void onFailure(String error);
    }
}
