// Stands in for BokeCC's OnPublishMessageListener (custom messages broadcast in the room).
package com.bokecc.sskt.base.callback;

import org.json.JSONObject;

public interface OnPublishMessageListener {
    void onPublishMessage(JSONObject object);
}
