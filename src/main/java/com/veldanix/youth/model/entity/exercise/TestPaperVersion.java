package com.veldanix.youth.model.entity.exercise;

import java.util.List;

/**
 * The version of a test paper an exercise uses, with its questions in order.
 */
public class TestPaperVersion {
    private int id;
    private List<QuestionVersionPage> questionVersions;

    public int getId() {
        return id;
    }

    public List<QuestionVersionPage> getQuestionVersions() {
        return questionVersions;
    }
}
