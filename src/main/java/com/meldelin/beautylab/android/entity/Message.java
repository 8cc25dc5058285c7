package com.meldelin.beautylab.android.entity;

/**
 * Text of a FAQ message. toString returns the text itself.
 */
public class Message {

    private String message;

    public Message(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
