// Stands in for BokeCC's OnInterludeMediaListener (media the teacher inserts).
package com.bokecc.sskt.base.callback;

import org.json.JSONObject;

public interface OnInterludeMediaListener {
    void onInterlude(JSONObject jsonObject);
}
