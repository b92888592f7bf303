/*
 * Turns the room API's JSON answers into either their data object or an exception. Every method
 * first parses the whole string, so text that isn't a JSON object raises JSONException. A result
 * other than OK, in any letter case, raises an exception carrying errorMsg, or a default text when
 * errorMsg is absent. The check methods all delegate to parseResponse and drop the data, so they
 * only signal failure.
 */
package com.example.ccchatlibrary;

import com.bokecc.sskt.base.bean.PicToken;
import com.bokecc.sskt.base.common.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the room API's answers: {"result":"OK","data":{...}}, or a failure with "errorMsg".
 */
class ResponseParser {

    /**
     * A missing result reads as an empty string and fails the check. A missing or non-object data
     * field yields an empty JSONObject rather than null, so callers can read from the result
     * without a null check; e.g. {"result":"ok"} returns {}.
     */
    static JSONObject parseResponse(String response) throws JSONException, ApiException {
        JSONObject object = new JSONObject(response);
        if (!"OK".equalsIgnoreCase(object.optString("result"))) {
            throw new ApiException(object.optString("errorMsg", "request failed"));
        }
        JSONObject data = object.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    /**
     * Uses the same result check as parseResponse but fails with JSONException instead of
     * ApiException, so callers see a refused token the same way as malformed text.
     */
    static PicToken parsePicToken(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        if (!"OK".equalsIgnoreCase(object.optString("result"))) {
            throw new JSONException(object.optString("errorMsg", "no token"));
        }
        return new PicToken();
    }

    static void checkAllowChat(String response) throws JSONException, ApiException {
        parseResponse(response);
    }

    static void checkAllowAudio(String response) throws JSONException, ApiException {
        parseResponse(response);
    }

    static void checkMuteSpeak(String response) throws JSONException, ApiException {
        parseResponse(response);
    }

    static void checkTalkerBitrate(String response) throws JSONException, ApiException {
        parseResponse(response);
    }

    static void checkPublisherBitrate(String response) throws JSONException, ApiException {
        parseResponse(response);
    }

    static void checkModeResponse(String response) throws JSONException, ApiException {
        parseResponse(response);
    }
}
