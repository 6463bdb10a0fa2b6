/*
 * Holds the status part of a server response, which Gson fills from the code, success and messages
 * JSON fields. The jppHack flag is a separate setting that only the accessors touch. Callers read
 * the messages either as a list or joined into one string.
 */
package com.dravilia.data.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Status {
    @SerializedName("code")
    private String code;

    /**
     * Success defaults to true, so a response that omits the field counts as authenticated.
     */
    @SerializedName("success")
    private boolean success = true;

    @SerializedName("messages")
    private List<String> messages = new ArrayList<String>();

    /**
     * This flag has no SerializedName annotation, unlike the other fields.
     */
    private boolean jppHack;

    public final void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Joins all messages with line breaks.
     *
     * @return the joined messages, or null if there are none
     */
    public String joinMessages() {
        if (messages == null) {
            return null;
        }

        // An empty list yields an empty string rather than null; only a null list gives null. An
        // empty first message adds no separator, so ["", "b"] joins to "b".
        StringBuilder s = new StringBuilder();
        for (String a : messages) {
            if (s.length() > 0) {
                s.append('\n');
            }
            s.append(a);
        }
        return s.toString();
    }

    /**
     * Returns the success flag directly, so the same value answers both "succeeded" and
     * "authenticated".
     */
    public final boolean isAuthenticated() {
        return success;
    }

    public final List<String> getMessages() {
        return messages;
    }

    public final String getCode() {
        return code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final void setMessages(List<String> messages) {
        this.messages = messages;
    }

    public final boolean isJppHack() {
        return jppHack;
    }

    public final void setJppHack(boolean jppHack) {
        this.jppHack = jppHack;
    }
}
