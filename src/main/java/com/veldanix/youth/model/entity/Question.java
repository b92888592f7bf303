/*
 * A FAQ entry's question and answer text, read-only after loading from server data.
 */
package com.veldanix.youth.model.entity;

/**
 * One entry of the FAQ.
 */
public class Question {
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
