package com.dorletro.platform.model;

/**
 * The host's own images for the classroom; -1 or null keeps the default.
 */
public class PlatformUIModel {

    public int audioPlayingFrameResId = -1;
    public int atResId = -1;
    public int waitCoursewareLoadResId = -1;
    public int[] waitCoursewareLoadResSize;
    public int coursewareLoadFailedResId = -1;
    public int adLoadFailedResId = -1;
    public int classroomErrorCourseAreaResId = -1;
    public int[] classroomErrorCourseAreaResSize;
    public int classroomErrorAboveResId = -1;
    public int[] classroomErrorAboveResSize;
}
