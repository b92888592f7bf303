/*
 * Holds a lesson as loaded from server data, with its level, attendance, teacher and homework, all
 * read-only. The static getTitle joins the course name, lesson name and title into one display
 * line, skipping any part that is null or empty. The instance getTitle returns only the bare title
 * field.
 */
package com.veldanix.youth.model.entity.lesson;

import android.text.TextUtils;

import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.Teacher;

/**
 * A lesson the student attends, with its homework (exercies) and class moment. attendStatus 1
 * means attended.
 */
public class Lesson {
    private int id;
    private String cnName;
    private String title;
    private String courseCnName;
    private int levelId;
    private String levelName;
    private String levelFullName;
    private String levelLogo;
    private String attendStartTime;
    private int attendStatus;
    private String content;
    private int momentId;
    private Teacher teacher;
    private Exercise exercies;

    /**
     * Course "A", name "B" and title "C" give "A\tB:C"; empty parts are left out.
     */
    public static String getTitle(Lesson lesson) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(lesson.courseCnName)) {
            builder.append(lesson.courseCnName).append("\t");
        }
        if (!TextUtils.isEmpty(lesson.cnName)) {
            builder.append(lesson.cnName);
        }
        // The colon is added before a non-empty title even when no name came before it: course "A"
        // with title "C" alone gives "A\t:C", and title "C" alone gives ":C".
        if (!TextUtils.isEmpty(lesson.title)) {
            builder.append(":").append(lesson.title);
        }
        // With every part null or empty the result is the empty string, never null.
        return builder.toString();
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getLevelId() {
        return levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getLevelFullName() {
        return levelFullName;
    }

    public String getLevelLogo() {
        return levelLogo;
    }

    public String getAttendStartTime() {
        return attendStartTime;
    }

    public int getAttendStatus() {
        return attendStatus;
    }

    public String getContent() {
        return content;
    }

    public int getMomentId() {
        return momentId;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public Exercise getExercies() {
        return exercies;
    }
}
