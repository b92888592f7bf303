/*
 * Describes one version of an exercise question: its text, settings, analysis, score, sort
 * position, options, attached files, reference answer and a list of child versions of the same
 * type, so versions can nest to any depth. It is Parcelable. writeToParcel and the protected
 * Parcel constructor must walk the thirteen fields in the same order. Nested objects are handled
 * by their own Parcelable code: Question, Answer, Option, QuestionFile, and this class again for
 * children.
 */
package com.veldanix.youth.model.entity.exercise;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldanix.youth.model.entity.exercise.answer.Answer;

import java.util.ArrayList;
import java.util.List;

public class QuestionVersion implements Parcelable {
    private int id;
    private Question question;
    private String content;
    private String questionSettings;
    private String createTime;
    private String analysis;
    private String requirement;
    /**
     * This field is recursive: each child is another QuestionVersion flattened with its own
     * writeToParcel, so a deep tree makes a deep Parcel.
     */
    private List<QuestionVersion> questionVersionChildren;
    private List<QuestionFile> questionFiles;
    private float score;
    private int sortIndex;
    private List<Option> options;
    // 答案
    private Answer referenceAnswers;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQuestionSettings() {
        return questionSettings;
    }

    public void setQuestionSettings(String questionSettings) {
        this.questionSettings = questionSettings;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public List<QuestionVersion> getQuestionVersionChildren() {
        return questionVersionChildren;
    }

    public void setQuestionVersionChildren(List<QuestionVersion> questionVersionChildren) {
        this.questionVersionChildren = questionVersionChildren;
    }

    public List<QuestionFile> getQuestionFiles() {
        return questionFiles;
    }

    public void setQuestionFiles(List<QuestionFile> questionFiles) {
        this.questionFiles = questionFiles;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    public Answer getReferenceAnswers() {
        return referenceAnswers;
    }

    public void setReferenceAnswers(Answer referenceAnswers) {
        this.referenceAnswers = referenceAnswers;
    }

    public QuestionVersion() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // writeParcelable stores the runtime class name before the data, which is why the reader
        // must pass a class loader that can find Question. A null question is written as a null
        // marker and read back as null.
        dest.writeParcelable(this.question, flags);
        dest.writeString(this.content);
        dest.writeString(this.questionSettings);
        dest.writeString(this.createTime);
        dest.writeString(this.analysis);
        dest.writeString(this.requirement);
        dest.writeParcelable(this.referenceAnswers, flags);
        // Typed lists store only the element count and each element's data, with no class names,
        // so the reader must supply the matching CREATOR. A null list round-trips as null, and an
        // empty one as empty.
        dest.writeTypedList(this.options);
        // writeList, by contrast, tags every element with its type and class name, so the reader
        // pairs it with readList and a class loader.
        dest.writeList(this.questionVersionChildren);
        dest.writeTypedList(this.questionFiles);
        dest.writeFloat(this.score);
        dest.writeInt(this.sortIndex);
    }

    protected QuestionVersion(Parcel in) {
        this.id = in.readInt();
        this.question = in.readParcelable(Question.class.getClassLoader());
        this.content = in.readString();
        this.questionSettings = in.readString();
        this.createTime = in.readString();
        this.analysis = in.readString();
        this.requirement = in.readString();
        this.referenceAnswers = in.readParcelable(Answer.class.getClassLoader());
        this.options = in.createTypedArrayList(Option.CREATOR);
        // readList appends into an existing list and adds nothing when the written list was null.
        // A null questionVersionChildren therefore comes back as this empty list rather than null.
        this.questionVersionChildren = new ArrayList<QuestionVersion>();
        in.readList(this.questionVersionChildren, QuestionVersion.class.getClassLoader());
        this.questionFiles = in.createTypedArrayList(QuestionFile.CREATOR);
        this.score = in.readFloat();
        this.sortIndex = in.readInt();
    }

    public static final Parcelable.Creator<QuestionVersion> CREATOR = new Parcelable.Creator<QuestionVersion>() {
        @Override
        public QuestionVersion createFromParcel(Parcel source) {
            return new QuestionVersion(source);
        }

        @Override
        public QuestionVersion[] newArray(int size) {
            return new QuestionVersion[size];
        }
    };
}
