/*
 * Bound Android service that owns one OkHttp WebSocket. It reports the connection lifecycle to a
 * status listener, passes text frames to a message listener on the main thread, and retries
 * dropped connections. createConnect resets the attempt count, opens a socket through initSocket
 * and starts a self-check task that runs every two seconds. The listener callbacks clear
 * isAttemptConnecting and set shouldAutoReconnect, which the task reads to decide whether to open
 * a new socket or to report onDisconnect after ATTEMPT_TOLERANCE attempts. Server ping and
 * heartbeat frames are handled here and not forwarded. prepareShutDown stops the task and closes
 * the socket with status 1000.
 */
package com.dorletro.platform.platform.publics;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.dorletro.platform.callback.IWebSocketHeartListener;
import com.dorletro.platform.callback.IWebSocketMsgListener;
import com.dorletro.platform.callback.IWebSocketStatusListener;
import com.dorletro.platform.utils.LoggerUtils;
import com.syvaNo.http.OkHttpUtils;
import com.syvaNo.util.LogUtils;
import com.syvaNo.util.ThreadUtils;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONObject;

public class WebSocketService extends Service {

    /**
     * Intent extra key carrying the socket URL, written by createIntent and read in onBind.
     */
    public static final String WEB_SOCKET_URL = "socket_url";

    private String socketUrl;

    private WebSocket mWebSocket;

    private IWebSocketStatusListener mStatusListener;
    private IWebSocketMsgListener mIWebSocketMsgListener;
    private IWebSocketHeartListener mIWebSocketHeartListener;
    /**
     * 1000 is the WebSocket status code for a normal closure.
     */
    private final int CLOSE_CODE = 1000;

    /**
     * Counts open attempts since the last successful onOpen, createConnect or tolerance reset;
     * compared against ATTEMPT_TOLERANCE by onClosing and the self-check task.
     */
    private int connectionAttemptCount =0;

    /**
     * Set only by prepareShutDown and never cleared in this class, so afterwards onClosed returns
     * early for the rest of this instance's life.
     */
    private boolean preparedShutdown = false;
    private final int ATTEMPT_TOLERANCE = 3;

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, WebSocketService.class);
        intent.putExtra(WEB_SOCKET_URL, url);
        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The socket URL comes only from the binding intent; getRequest returns null while it is
        // empty.
        socketUrl = intent.getStringExtra(WEB_SOCKET_URL);
        return new ServiceBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    public class ServiceBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }

    private void initSocketWrapper() {
        LogUtils.d("initSocketWrapper");
        initSocketWrapper(false);
    }

    /**
     * mReconnecting decides whether the status listener gets onConnecting/onConnected or
     * onReconnecting/onReconnected for this attempt.
     */
    public void createConnect(boolean isReconnect)
    {
        mReconnecting = isReconnect;
        connectionAttemptCount = 0;
        initSocketWrapper(true);
        startSelfCheckService();
    }


    /**
     * 避免短时间内重复
     */
    private void initSocketWrapper(final boolean isManual) {
        // Blocks a second socket from being opened while an attempt is still waiting for onOpen,
        // onClosing, onClosed or onFailure.
        if (isAttemptConnecting) return;
        initSocket();
    }

    /**
     * True from initSocket until one of the listener callbacks reports the outcome of that
     * attempt.
     */
    private boolean isAttemptConnecting;
    /**
     * Set in onClosing: true below the attempt tolerance, so the self-check task reopens the
     * socket, and false once the tolerance is reached.
     */
    private boolean shouldAutoReconnect;
    private ScheduledExecutorService mSelfCheckService;
    private Disposable mSelfCheckDispose;
    private ScheduledExecutorService pongService;
    /**
     * Besides choosing the reconnect callbacks, this stops the self-check task from starting
     * another attempt while one is in progress.
     */
    private boolean mReconnecting = false;

    private void initSocket()
    {
        if(isAttemptConnecting)
        {
            return;
        }
        isAttemptConnecting = true;
        // The count goes up before the request is built, so every call that gets past the guard
        // counts as an attempt.
        connectionAttemptCount ++;//尝试连个数+1
        OkHttpClient okHttpClient = OkHttpUtils.getInstance().getOkHttpClient();
        Request request = getRequest();
        if(request == null)
        {
            return;
        }
        if(mStatusListener != null)
        {
            if(mReconnecting)
            {
                mStatusListener.onReconnecting();
            }
            else
            {
                mStatusListener.onConnecting();
            }
        }
        // newWebSocket returns at once and the outcome arrives on mWebSocketListener on an OkHttp
        // thread. mWebSocket is only assigned in onOpen, so sendMessage drops messages until then.
        okHttpClient.newWebSocket(request, mWebSocketListener);
    }



    public WebSocketListener mWebSocketListener = new WebSocketListener() {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            isAttemptConnecting = false;
            connectionAttemptCount = 0;//重连次数重置->socket连接成功
            mWebSocket = webSocket;
            if (mStatusListener != null) {
                if(mReconnecting)
                {
                    mStatusListener.onReconnected();
                }
                else
                {
                    mStatusListener.onConnected();
                }
                // This sits inside the status-listener check, so the first pong after opening is
                // sent only when a status listener is set.
                if(mIWebSocketHeartListener != null)
                {
                    sendMessage(mIWebSocketHeartListener.getPingPongContent());
                }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            // These callbacks run on OkHttp's reader thread, so accepted text is posted to the
            // main thread before the listener sees it.
            if (!TextUtils.isEmpty(text))
            {
                if(mIWebSocketMsgListener != null)
                {
                    if(filterMessage(text))
                    {
                        ThreadUtils.runOnMainThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(mIWebSocketMsgListener != null)//监听可能已被置空，这里再判断一下
                                {
                                    mIWebSocketMsgListener.onMessage(text);
                                }
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            // Binary frames are ignored.
            super.onMessage(webSocket, bytes);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            LoggerUtils.d("WebSocketListener.onClosing webSocket = " + webSocket + " code = " + code + " reason = " + reason);
            if (mStatusListener != null)
                mStatusListener.onClosing(code, reason);
            mWebSocket = null;
            isAttemptConnecting = false;
            mReconnecting = false;
            // Example with tolerance 3: the first and second closes leave shouldAutoReconnect true
            // and the task retries; on the third close the count is 3, so it is reset to 0,
            // auto-reconnect turns off and onDisconnect(0, "") is reported.
            if (connectionAttemptCount >= ATTEMPT_TOLERANCE) {
                connectionAttemptCount = 0;
                shouldAutoReconnect = false;
                if (mStatusListener != null)
                    mStatusListener.onDisconnect(0, "");
            } else {
                shouldAutoReconnect = true;
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            LogUtils.d("WebSocketService onClosed webSocket = " + webSocket + " code = " + code + " reason = " + reason);
            // After prepareShutDown, the close caused by prepareShutDown leaves the state as it
            // is.
            if (preparedShutdown) return;
            isAttemptConnecting = false;
            mReconnecting = false;
            // onClosing has already handled this close: below the tolerance the self-check task
            // reconnects, and at the tolerance onClosing reported onDisconnect.
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            LogUtils.d("WebSocketService onFailure webSocket = " + webSocket + " t = " + t + " response = " + response);
            if(t != null)
            {
                t.printStackTrace();
            }
            // shouldAutoReconnect is not changed here, so the self-check task retries after a
            // failure only if an earlier onClosing left it true; without a retry the count stays
            // put.
            mWebSocket = null;
            isAttemptConnecting = false;
            mReconnecting = false;
            if (mStatusListener != null)
                mStatusListener.onDisconnect(-1, t != null ? t.toString() : "");
        }
    };

    /**
     * Returns false for frames handled here: HEART_BEAT_RESP is dropped and NET_CHECK_PING is
     * answered with the heartbeat content. Text that is not JSON, has no header or carries any
     * other cmd falls through to true and is forwarded.
     */
    private boolean filterMessage(String message)
    {
        JSONObject object = null;
        try
        {
            object = new JSONObject(message);
            JSONObject header = null;
            if(object.has("header"))
            {
                header = object.getJSONObject("header");
            }
            if(header != null)
            {
                String cmd = "";
                if(header.has("cmd"))
                {
                    cmd = header.getString("cmd");
                }
                //心跳包处理
                if("HEART_BEAT_RESP".equals(cmd))//丢弃服务器发来的心跳包(响应客户端服务器存活状态)
                {
                    return false;
                }
                else if("NET_CHECK_PING".equals(cmd))
                {
                    sendMessage(mIWebSocketHeartListener.getPingPongContent());
                    return false;
                }
            }
        } catch(Exception e)
        {
        }
        return true;
    }

    private Request getRequest() {
        if (!TextUtils.isEmpty(socketUrl))
            return new Request.Builder().url(socketUrl).build();
        return null;
    }

    private void stopPongDaemonService() {
        if (pongService != null && !pongService.isShutdown()) {
            pongService.shutdownNow();
        }
        pongService = null;
    }

    /**
     * Drops the message when no socket is open or the message is null; otherwise OkHttp queues it
     * for sending.
     */
    public void sendMessage(String mValidSendMsg) {
        if (mWebSocket != null) {
            if (null != mValidSendMsg) {
                LoggerUtils.d(getClass().getSimpleName() + ".sendMessage msg = " + mValidSendMsg);
                mWebSocket.send(mValidSendMsg);
            }
        }
    }


    private void startSelfCheckService()
    {
        // Stopping first means repeated createConnect calls still leave only one task running.
        stopSelfCheckService();
        mSelfCheckService = Executors.newSingleThreadScheduledExecutor();
        // First run is two seconds after start, then two seconds after each run ends. The first
        // branch catches a count that reached the tolerance without passing through onClosing's
        // reset, and reports the disconnect once before the task stops itself.
        mSelfCheckService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run()
            {
                if(connectionAttemptCount >= ATTEMPT_TOLERANCE)
                {
                    connectionAttemptCount = 0;
                    if (mStatusListener != null) mStatusListener.onDisconnect(0, "");
                    stopSelfCheckService();
                }
                else if(shouldAutoReconnect && mWebSocket == null && !mReconnecting)
                {
                    LogUtils.d("startSelfCheckService initSocketWrapper");
                    // Set before the attempt so the next tick cannot start a second one, and so
                    // the status listener gets onReconnecting and onReconnected.
                    mReconnecting = true;
                    initSocketWrapper();
                }
            }
        },2, 2, TimeUnit.SECONDS);
    }


    private void stopSelfCheckService()
    {
        if (mSelfCheckService != null && !mSelfCheckService.isShutdown()) {
            mSelfCheckService.shutdownNow();
        }
        mSelfCheckService = null;
    }

    public void prepareShutDown() {
        // The flag is set before close so that the onClosed it triggers returns early, and the
        // task is stopped first so it cannot reopen the socket once mWebSocket is null.
        preparedShutdown = true;
        stopSelfCheckService();
        stopPongDaemonService();
        if (mWebSocket != null) {
            mWebSocket.close(CLOSE_CODE, "");
            mWebSocket = null;
        }
    }

    /**
     * Replaces the status listener; a null stops all status callbacks, since each call site checks
     * for null.
     */
    public void setWebSocketStatusListener(IWebSocketStatusListener webSocketStatusListener) {
        this.mStatusListener = webSocketStatusListener;
    }

    public void setIWebSocketMsgListener(IWebSocketMsgListener IWebSocketMsgListener) {
        this.mIWebSocketMsgListener = IWebSocketMsgListener;
    }

    public void setIWebSocketHeartListener(IWebSocketHeartListener IWebSocketHeartListener) {
        this.mIWebSocketHeartListener = IWebSocketHeartListener;
    }
}
