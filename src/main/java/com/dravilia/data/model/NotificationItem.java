package com.dravilia.data.model;

/**
 * A message and its timestamp, with the default constructor only.
 */
public class NotificationItem {
    private String message;
    private long timestamp;

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
