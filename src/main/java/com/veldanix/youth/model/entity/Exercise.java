/*
 * Holds one exercise as the server sends it and lets it pass between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must walk the same ten fields in the same
 * order, because a Parcel is read back by position, not by name. Setters let the status, ids and
 * rates be changed after loading.
 */
package com.veldanix.youth.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An exercise (homework paper) given to the student. exerciesStatus is an ExerciseStatus value;
 * rightRate and completionRate run from 0 to 1.
 */
public class Exercise implements Parcelable {
    private int id;
    private String name;
    private String logo;
    private int exerciesStatus;
    private int lessonId;
    private int levelId;
    private int classId;
    private float rightRate;
    private float completionRate;
    private String createTime;

    /**
     * Lets an exercise be built by hand and filled through the setters; every field starts at 0 or
     * null.
     */
    public Exercise() {
    }

    /**
     * The time the exercise was given, "" when the server sent none.
     */
    public static String getDescriptionTime(Exercise exercise) {
        return exercise.createTime == null ? "" : exercise.createTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public int getExerciesStatus() {
        return exerciesStatus;
    }

    public void setExerciesStatus(int exerciesStatus) {
        this.exerciesStatus = exerciesStatus;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public int getClassId() {
        return classId;
    }

    public float getRightRate() {
        return rightRate;
    }

    public void setRightRate(float rightRate) {
        this.rightRate = rightRate;
    }

    public float getCompletionRate() {
        return completionRate;
    }

    public void setCompletionRate(float completionRate) {
        this.completionRate = completionRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: id, name, logo, status, three ids, two rates, then
        // time. A new field must go at the same place in the Parcel constructor, or every later
        // field is read shifted.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeInt(exerciesStatus);
        dest.writeInt(lessonId);
        dest.writeInt(levelId);
        dest.writeInt(classId);
        dest.writeFloat(rightRate);
        dest.writeFloat(completionRate);
        dest.writeString(createTime);
    }

    /**
     * Reads back exactly what writeToParcel wrote, in the same order; strings written as null come
     * back null.
     */
    protected Exercise(Parcel in) {
        id = in.readInt();
        name = in.readString();
        logo = in.readString();
        exerciesStatus = in.readInt();
        lessonId = in.readInt();
        levelId = in.readInt();
        classId = in.readInt();
        rightRate = in.readFloat();
        completionRate = in.readFloat();
        createTime = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild exercises from a Parcel, for example one
     * passed as an Intent extra.
     */
    public static final Creator<Exercise> CREATOR = new Creator<Exercise>() {
        @Override
        public Exercise createFromParcel(Parcel source) {
            return new Exercise(source);
        }

        @Override
        public Exercise[] newArray(int size) {
            return new Exercise[size];
        }
    };
}
