/*
 * Carries one log entry made of a date, a tag and a message.
 */
package com.dravilia.data.model;

import java.util.Date;

public class LogInfo {
    private Date date;
    private String tag;
    private String message;

    public LogInfo() {
    }

    public LogInfo(final String error, final String stackTrace) {
        // Caps the message at 1024 characters, so a 1500-character trace keeps only its first
        // 1024. A null trace stays null, and this constructor leaves date null until setDate is
        // called.
        final int CHAR_LIMIT = 1024;
        String trace = stackTrace;
        if (stackTrace != null && stackTrace.length() > CHAR_LIMIT) {
            trace = stackTrace.substring(0, CHAR_LIMIT);
        }
        this.tag = error;
        this.message = trace;
    }

    public Date getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public String getTag() {
        return tag;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
