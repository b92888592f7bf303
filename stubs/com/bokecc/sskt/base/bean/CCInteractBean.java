// Stands in for BokeCC's CCInteractBean (the room as joined: who joined, inserted media state).
package com.bokecc.sskt.base.bean;

import org.json.JSONObject;

public class CCInteractBean {
    private final String userId;

    public CCInteractBean(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /** Inserted video state; null while the teacher has inserted none. */
    public JSONObject getVideo() {
        return null;
    }

    /** Inserted audio state; null while the teacher has inserted none. */
    public JSONObject getAudio() {
        return null;
    }
}
