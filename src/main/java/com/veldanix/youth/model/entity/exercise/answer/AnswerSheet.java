/*
 * Records one student's answer to a question version. It holds the submitted Answer, ids linking
 * it to the exercise, question version and parent version, the result type, awarded point,
 * ordering, and a list of child sheets of the same type. It is Parcelable: writeToParcel and the
 * protected constructor must handle the fourteen fields in the same order. The Answer goes through
 * its own Parcelable code, and the children go recursively through AnswerSheet.CREATOR.
 */
package com.veldanix.youth.model.entity.exercise.answer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AnswerSheet implements Parcelable {
    private Answer answers;
    /**
     * This is an int rather than a boolean, so any value can be stored; nothing here restricts it
     * to 0 or 1.
     */
    private int isSubjectiveQuestion;
    private int id;
    private int exerciesId;
    private int questionVersionId;
    private String studentId;
    private int resultType;
    private float point;
    private boolean isLastQuestion;
    private String createTime;
    private int sortNum;
    private int parentQuestionVersionId;
    private int questionType;

    /**
     * Each child is a full AnswerSheet and may have children itself, so the Parcel holds the whole
     * tree depth-first.
     */
    private List<AnswerSheet> childrenViewAnswer;

    public Answer getAnswers() {
        return answers;
    }

    public void setAnswers(Answer answers) {
        this.answers = answers;
    }

    public int getIsSubjectiveQuestion() {
        return isSubjectiveQuestion;
    }

    public void setIsSubjectiveQuestion(int isSubjectiveQuestion) {
        this.isSubjectiveQuestion = isSubjectiveQuestion;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getExerciesId() {
        return exerciesId;
    }

    public void setExerciesId(int exerciesId) {
        this.exerciesId = exerciesId;
    }

    public int getQuestionVersionId() {
        return questionVersionId;
    }

    public void setQuestionVersionId(int questionVersionId) {
        this.questionVersionId = questionVersionId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public float getPoint() {
        return point;
    }

    public void setPoint(float point) {
        this.point = point;
    }

    public boolean isLastQuestion() {
        return isLastQuestion;
    }

    public void setLastQuestion(boolean lastQuestion) {
        isLastQuestion = lastQuestion;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public int getParentQuestionVersionId() {
        return parentQuestionVersionId;
    }

    public void setParentQuestionVersionId(int parentQuestionVersionId) {
        this.parentQuestionVersionId = parentQuestionVersionId;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public List<AnswerSheet> getChildrenViewAnswer() {
        return childrenViewAnswer;
    }

    public void setChildrenViewAnswer(List<AnswerSheet> childrenViewAnswer) {
        this.childrenViewAnswer = childrenViewAnswer;
    }

    public AnswerSheet() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Answer is written first and read first. A null Answer is written as a null marker
        // and restored as null.
        dest.writeParcelable(this.answers, flags);
        dest.writeInt(this.isSubjectiveQuestion);
        dest.writeInt(this.id);
        dest.writeInt(this.exerciesId);
        dest.writeInt(this.questionVersionId);
        dest.writeString(this.studentId);
        dest.writeInt(this.resultType);
        dest.writeFloat(this.point);
        // The flag is one byte, 1 for true and 0 for false; reading treats any nonzero byte as
        // true.
        dest.writeByte(this.isLastQuestion ? (byte) 1 : (byte) 0);
        dest.writeString(this.createTime);
        dest.writeInt(this.sortNum);
        dest.writeInt(this.parentQuestionVersionId);
        dest.writeInt(this.questionType);
        // The children come last in the stream, so each child's fields sit after all of its
        // parent's scalar fields. A null list comes back null, and an empty one comes back empty.
        dest.writeTypedList(this.childrenViewAnswer);
    }

    protected AnswerSheet(Parcel in) {
        // Each read must match the type and position of the corresponding write above. Swapping
        // two int reads would not fail; it would silently swap their values.
        this.answers = in.readParcelable(Answer.class.getClassLoader());
        this.isSubjectiveQuestion = in.readInt();
        this.id = in.readInt();
        this.exerciesId = in.readInt();
        this.questionVersionId = in.readInt();
        this.studentId = in.readString();
        this.resultType = in.readInt();
        this.point = in.readFloat();
        this.isLastQuestion = in.readByte() != 0;
        this.createTime = in.readString();
        this.sortNum = in.readInt();
        this.parentQuestionVersionId = in.readInt();
        this.questionType = in.readInt();
        this.childrenViewAnswer = in.createTypedArrayList(AnswerSheet.CREATOR);
    }

    public static final Parcelable.Creator<AnswerSheet> CREATOR = new Parcelable.Creator<AnswerSheet>() {
        @Override
        public AnswerSheet createFromParcel(Parcel source) {
            return new AnswerSheet(source);
        }

        @Override
        public AnswerSheet[] newArray(int size) {
            return new AnswerSheet[size];
        }
    };

    /**
     * These are three distinct int codes named after outcomes; nothing in this class checks that
     * resultType or any other field holds one of them.
     */
    public static final int CORRECT = 1;
    public static final int PARTIAL = 2;
    public static final int WRONG = 3;
}
