package com.meldelin.beautylab.android.entity;

/**
 * Read-only FAQ record as the server sends it.
 */
public class FaqData {

    private String _id;
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
