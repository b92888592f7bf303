package com.dorletro.platform.model.websocket;

/**
 * A media resource of the room; rType 2 is audio, 3 video.
 */
public class ResourseInfoModel {

    public String rId;
    public int rType;
}
