/*
 * Builds the JSON frame for the class WebSocket. Each call to getJson makes a fresh JSONObject,
 * copies the header fields into it and adds the body map when one is set. With a null body, the
 * "body" key is left out entirely.
 */
package com.dorletro.platform.model.websocket;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A frame sent to the class WebSocket: {"header":{"cmd","subCmd","magic","seq"},"body":{...}}.
 */
public class WebSocketSendMsgModel {

    /**
     * Created eagerly, so callers can set header fields right away; body starts null.
     */
    public Header header = new Header();
    public Map<String, Object> body;

    public static class Header {

        public String cmd;
        public String subCmd;
        public long magic;
        public long seq;
    }

    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject headerJson = new JSONObject();
            // org.json's put with a null value removes the key, so an unset cmd or subCmd is left
            // out of the header rather than sent as null.
            headerJson.put("cmd", header.cmd);
            headerJson.put("subCmd", header.subCmd);
            headerJson.put("magic", header.magic);
            headerJson.put("seq", header.seq);
            json.put("header", headerJson);
            if (body != null) {
                json.put("body", new JSONObject(body));
            }
        } catch (JSONException e) {
            // If a JSONException is thrown, the stack trace is printed and the part built so far
            // is returned.
            e.printStackTrace();
        }
        return json;
    }
}
