// Stand-in for PlayerBase's DataSource: what a BaseVideoView plays.
package com.kk.taurus.playerbase.entity;

public class DataSource {
    private final String mData;

    public DataSource(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }
}
