package com.dorletro.platform.model;

/**
 * The media file the teacher plays into the class.
 */
public class PlatformMediaModel {

    public String type;
    public String videoUrl;
    public String audioUrl;
    public boolean currentIsPlayVideo;
    public boolean currentPlayStatus;
    public boolean teacherPlayStatus;
}
