package com.torviro.troopmessenger.activity.profile.fragments;

/**
 * One entry of a group log timeline: its text and when it happened. ChatMessage keeps a list of
 * them and LogTimeLineAdapter shows each one.
 */
public class LogData {

    private String message;
    private String createdAt;

    public String getMessage() {
        return message;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
