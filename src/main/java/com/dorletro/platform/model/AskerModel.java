package com.dorletro.platform.model;

/**
 * A user put on stage in a Gensee room, under the room-data key that did it.
 */
public class AskerModel {

    public String Key;
    public long UserId;

    public AskerModel(String key, long userId) {
        this.Key = key;
        this.UserId = userId;
    }
}
