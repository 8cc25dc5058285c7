/*
 * Collects a question and an answer through chained setters and passes them, in that order, to the
 * Faq constructor; unset values stay null.
 */
package com.meldelin.beautylab.android.builder;

import com.meldelin.beautylab.android.entity.Faq;

public class FaqBuilder {

    private String question;
    private String answer;

    public FaqBuilder setQuestion(String question) {
        this.question = question;
        return this;
    }

    public FaqBuilder setAnswer(String answer) {
        this.answer = answer;
        return this;
    }

    public Faq build() {
        return new Faq(question, answer);
    }
}
