package com.dorletro.platform.model;

import java.util.ArrayList;

/**
 * Course and teacher details of one class, as in the "ClassroomInfo" JSON.
 */
public class ArrangeCourseInfo {

    public String CourseIntroduction;
    public ArrayList<String> CourseGrammar;
    public ArrayList<String> CourseLabels;
    public ArrayList<String> Words;
    public String TeacherCName;
    public String TeacherEName;
    public String TeacherPhoto;
    public String TeacherIntroduction;
    public ArrayList<String> TeacherLabels;
    public Float TeacherAverageScore;
    public Integer TeacherSexType;
}
