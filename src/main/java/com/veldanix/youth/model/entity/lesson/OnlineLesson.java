package com.veldanix.youth.model.entity.lesson;

/**
 * A live lesson from the schedule API (PascalCase fields, as FinishLesson). A ScheduleBindingId
 * above 0 means the lesson has a live classroom. The dates read "yyyy-MM-dd HH:mm:ss".
 */
public class OnlineLesson {
    private int ScheduleBindingId;
    private String LessonName;
    private String LessonLogoUrl;
    private String TeacherPhotoUrl;
    private String TeacherCName;
    private String TeacherEName;
    private String LevelName;
    private String BeginDate;
    private String EndDate;

    public int getScheduleBindingId() {
        return ScheduleBindingId;
    }

    public String getLessonName() {
        return LessonName;
    }

    public String getLessonLogoUrl() {
        return LessonLogoUrl;
    }

    public String getTeacherPhotoUrl() {
        return TeacherPhotoUrl;
    }

    public String getTeacherCName() {
        return TeacherCName;
    }

    public String getTeacherEName() {
        return TeacherEName;
    }

    public String getLevelName() {
        return LevelName;
    }

    public String getBeginDate() {
        return BeginDate;
    }

    public String getEndDate() {
        return EndDate;
    }
}
