/*
 * Carries the state of a firmware update: an int status code, a message, a long key and a firmware
 * version string. The code starts at Status.NOTHING's 0, and isStatusSet reports whether any other
 * code has been stored since.
 */
package com.dravilia.data.model;

public class DfuStatus {

    public DfuStatus() {
    }

    /**
     * DFU status code
     */
    private int statusCode = Status.NOTHING.getCode();

    /**
     * DFU status message
     */
    private String message = "";

    private long key;

    private String fwVersion;

    public long getKey() {
        return key;
    }

    public String getMessage() {
        return message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * True for any code other than 0, including values outside the Status enum such as 15.
     */
    public boolean isStatusSet() {
        return statusCode != Status.NOTHING.getCode();
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setMessage(String message) {
        // Null becomes the empty string, so getMessage never returns null.
        this.message = message == null ? "" : message;
    }


    public DfuStatus(long key) {
        this.key = key;
    }

    public enum Status {
        NOTHING(0),
        REBOOT(10),
        OVERRIDE(20),
        LAYOUT(30),
        NFC_UPDATE(40),
        FINISH(999);


        private int code;

        private Status(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public void setKey(long key) {
        this.key = key;
    }
}
