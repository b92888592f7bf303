package com.veldanix.youth.model.entity;

/**
 * One picture of the practice tab's carousel.
 */
public class Banner {
    private int id;
    private String url;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
