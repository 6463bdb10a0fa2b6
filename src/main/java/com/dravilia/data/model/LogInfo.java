package com.dravilia.data.model;

import java.util.Date;

public class LogInfo {
    private Date date;
    private String tag;
    private String message;

    public LogInfo() {
    }

    public LogInfo(final String error, final String stackTrace) {
        // The limit counts UTF-16 chars; null traces skip the check.
        final int CHAR_LIMIT = 1024;
        if (stackTrace != null && stackTrace.length() > CHAR_LIMIT) {
            stackTrace.substring(0, CHAR_LIMIT);
        }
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
