package com.veldanix.youth.model.entity.video;

import com.veldanix.youth.model.entity.album.Album;

import java.util.List;

/**
 * One page of video albums; total counts all pages.
 */
public class ViewVideoPage {
    private int total;
    private List<Album> items;

    public int getTotal() {
        return total;
    }

    public List<Album> getItems() {
        return items;
    }
}
