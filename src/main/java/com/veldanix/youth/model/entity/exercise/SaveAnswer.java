/*
 * Holds one answer that serves both as request body and as server reply. The setters fill the ids,
 * type, position, student and answer JSON before sending. id and resultType have only getters, so
 * only a reply fills them. Fields left unset go out as 0 or null.
 */
package com.veldanix.youth.model.entity.exercise;

/**
 * One saved answer, sent to the server and returned by it. answer is a JSON string whose shape
 * depends on the question type; resultType 1 means right.
 */
public class SaveAnswer {
    /**
     * Has no setter, so only a server reply fills it; it stays 0 on an answer built locally.
     */
    private int id;
    private int exerciesId;
    private int lessonId;
    private int levelId;
    private int questionVersionId;
    private int questionType;
    private int sortNum;
    /**
     * Has no getter: like lessonId, levelId and studentId, it is only set for sending.
     */
    private int parentQuestionVersionId;
    private String answer;
    private int studentId;
    private int resultType;

    public int getId() {
        return id;
    }

    public int getExerciesId() {
        return exerciesId;
    }

    public void setExerciesId(int exerciesId) {
        this.exerciesId = exerciesId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public int getQuestionVersionId() {
        return questionVersionId;
    }

    public void setQuestionVersionId(int questionVersionId) {
        this.questionVersionId = questionVersionId;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public void setParentQuestionVersionId(int parentQuestionVersionId) {
        this.parentQuestionVersionId = parentQuestionVersionId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public int getResultType() {
        return resultType;
    }
}
