// Stands in for BokeCC's OnMediaSyncListener (play position of inserted media).
package com.bokecc.sskt.base.callback;

import org.json.JSONObject;

public interface OnMediaSyncListener {
    void OnMediaSync(JSONObject jsonObject);
}
