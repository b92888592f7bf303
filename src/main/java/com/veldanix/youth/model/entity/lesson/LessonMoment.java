/*
 * A lesson post as read by the app, exposed only through getters: who sent it, the class it
 * belongs to, when it was made, its text, picture URLs, voice clip URL and whether the current
 * student has liked it.
 */
package com.veldanix.youth.model.entity.lesson;

import com.veldanix.youth.model.entity.UserInfo;

import java.util.List;

/**
 * A teacher's post about a lesson: text, pictures and a voice clip, which the student can like.
 */
public class LessonMoment {
    /**
     * No constructor or setter in this class assigns these fields, so they keep Java defaults (0,
     * null, false) unless filled from outside.
     */
    private int id;
    private UserInfo sender;
    private String metenClassName;
    private String createTime;
    private String message;
    private List<String> pictures;
    private boolean userLike;
    private String audioUrl;

    public int getId() {
        return id;
    }

    public UserInfo getSender() {
        return sender;
    }

    public String getMetenClassName() {
        return metenClassName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getPictures() {
        return pictures;
    }

    public boolean isUserLike() {
        return userLike;
    }

    public String getAudioUrl() {
        return audioUrl;
    }
}
