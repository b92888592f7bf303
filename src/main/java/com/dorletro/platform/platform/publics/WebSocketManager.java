/*
 * Binds to WebSocketService and hands it connection requests, listeners and outgoing text, and
 * also builds the JSON command strings sent over the socket. createConnect either reconnects
 * through a service that is already bound, or binds first and lets onServiceConnected start the
 * connection once the binder arrives. The reconnect flag and listeners are held here so they can
 * be pushed into the service at that moment. The heartbeat listener replies to the service with a
 * NET_CHECK_PONG message built by getSendMessage. closeConnect shuts the socket down, unbinds and
 * drops the service reference, so later sends are ignored and the next createConnect binds again.
 */
package com.dorletro.platform.platform.publics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorletro.platform.callback.IWebSocketHeartListener;
import com.dorletro.platform.callback.IWebSocketMsgListener;
import com.dorletro.platform.callback.IWebSocketStatusListener;
import com.dorletro.platform.model.websocket.WebSocketSendMsgModel;
import com.dorletro.platform.utils.LoggerUtils;

import java.util.Map;

public class WebSocketManager {
    private WebSocketService mWebSocketService;
    private Context mContext;
    /**
     * One model is reused by every getSendMessage call, and each call overwrites its header and
     * body; the message is turned into a string before returning, so callers never see a later
     * overwrite.
     */
    private WebSocketSendMsgModel mSendMsgModel;
    private IWebSocketStatusListener mIWebSocketStatusListener;
    private IWebSocketMsgListener mIWebSocketMsgListener;

    //是否是断线重连
    private boolean mIsReconnect;

    public WebSocketManager(Context context)
    {
        mContext = context;
    }

    /**
     * 创建连接
     *
     * @param url
     * @param isReconnect 是否是断线重连
     */
    public void createConnect(String url, boolean isReconnect)
    {
        // If the service is already bound, reconnect through it. Otherwise bind, and
        // onServiceConnected starts the connection with the isReconnect recorded below.
        if(mWebSocketService != null)
        {
            createConnect(isReconnect);
        }
        else
        {
            Intent intent = WebSocketService.createIntent(mContext, url);
            mContext.bindService(intent, mServiceConnect, Context.BIND_AUTO_CREATE);
        }
        // bindService returns before onServiceConnected runs, so the callback reads the value
        // stored here even though it is assigned after the bind.
        mIsReconnect = isReconnect;
    }

    public boolean getIsReconnect()
    {
        return mIsReconnect;
    }

    /**
     * Both listeners are kept here so they can be pushed into the service when it binds later; if
     * it is already bound they take effect now. The heartbeat listener is not set here but in
     * createConnect(boolean).
     */
    public void setIWebSocketStatusListener(IWebSocketStatusListener webSocketStatusListener, IWebSocketMsgListener webSocketMsgListener)
    {
        mIWebSocketStatusListener = webSocketStatusListener;
        mIWebSocketMsgListener = webSocketMsgListener;
        if(mWebSocketService != null)
        {
            mWebSocketService.setWebSocketStatusListener(webSocketStatusListener);
            mWebSocketService.setIWebSocketMsgListener(webSocketMsgListener);
        }
    }

    public void setMsgReceviceEnable(boolean isEnable)
    {
        // When disabled, the service gets null and drops incoming text before it reaches the main
        // thread; enabling again restores the stored listener. Before binding, this call does
        // nothing.
        if(mWebSocketService != null)
        {
            mWebSocketService.setIWebSocketMsgListener(isEnable ? mIWebSocketMsgListener : null);
        }
    }

    public void unbindService()
    {
        // Unlike closeConnect, this neither closes the socket nor clears mWebSocketService.
        if(mContext != null)
        {
            mContext.unbindService(mServiceConnect);
        }
    }

    private ServiceConnection mServiceConnect = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            LoggerUtils.d("onServiceConnected");
            // The cast assumes the binder comes from a WebSocketService in this process, as
            // returned by its onBind.
            mWebSocketService = ((WebSocketService.ServiceBinder) service).getService();
            createConnect(mIsReconnect);
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            LoggerUtils.d("onServiceDisconnected name = " + name);
        }
    };

    /**
     * All three listeners are pushed before the attempt starts, so the service's
     * onConnecting/onReconnecting and the first heartbeat already reach them.
     */
    private void createConnect(boolean isReconnect)
    {
        if(mWebSocketService != null)
        {
            mWebSocketService.setWebSocketStatusListener(mIWebSocketStatusListener);
            mWebSocketService.setIWebSocketHeartListener(mIWebSocketHeartListener);
            mWebSocketService.setIWebSocketMsgListener(mIWebSocketMsgListener);
            mWebSocketService.createConnect(isReconnect);
        }
    }

    public void sendMessage(String message)
    {
        // Dropped while no service is bound: before onServiceConnected and after closeConnect.
        if(mWebSocketService != null)
        {
            mWebSocketService.sendMessage(message);
        }
    }

    public String getSendMessage(String cmd)
    {
        return getSendMessage(cmd, "", null);
    }

    public String getSendMessage(String cmd, Map<String, Object> body)
    {
        return getSendMessage(cmd, "", body);
    }

    public String getSendMessage(String cmd, long seq)
    {
        return getSendMessage(cmd, "", seq, null);
    }

    public String getSendMessage(String cmd, String subCmd, Map<String, Object> body)
    {
        // With no seq given, the same constant used for header.magic is sent as seq.
        return getSendMessage(cmd, subCmd, 1710066463L, body);
    }

    /**
     * Example: getSendMessage("NET_CHECK_PONG") fills cmd "NET_CHECK_PONG", subCmd "", seq
     * 1710066463 and a null body, then serializes the model with getJson.
     */
    public String getSendMessage(String cmd, String subCmd, long seq, Map<String, Object> body)
    {
        if(mSendMsgModel == null)
        {
            mSendMsgModel = new WebSocketSendMsgModel();
        }
        mSendMsgModel.header.cmd = cmd;
        mSendMsgModel.header.magic = 1710066463L;
        mSendMsgModel.header.seq = seq;
        mSendMsgModel.header.subCmd = subCmd;
        mSendMsgModel.body = body;
        return mSendMsgModel.getJson().toString();
    }

    /**
     * The service calls this right after each socket opens and whenever a NET_CHECK_PING arrives,
     * so both cases send a NET_CHECK_PONG command.
     */
    private IWebSocketHeartListener mIWebSocketHeartListener = new IWebSocketHeartListener()
    {
        @Override
        public String getPingPongContent()
        {
            return getSendMessage("NET_CHECK_PONG");
        }
    };


    /**
     * 关闭连接
     */
    public void closeConnect()
    {
        LoggerUtils.d(getClass().getSimpleName() + ".closeConnect");
        // The two steps are in separate try blocks so that a failing prepareShutDown still lets
        // unbinding run; unbindService throws IllegalArgumentException when this connection is not
        // bound, for example on a second closeConnect.
        try
        {
            if(mWebSocketService != null)
            {
                mWebSocketService.prepareShutDown();
            }
        } catch(Exception e)
        {
            LoggerUtils.d(getClass().getSimpleName() + ".closeConnect prepareShutDown e = " + e);
        }
        try
        {
            mContext.unbindService(mServiceConnect);
        } catch(Exception e)
        {
            LoggerUtils.d(getClass().getSimpleName() + ".closeConnect unbindService e = " + e);
        }
        // Clearing the reference makes sendMessage drop messages and makes the next createConnect
        // bind again instead of reusing this service.
        mWebSocketService = null;
    }
}
