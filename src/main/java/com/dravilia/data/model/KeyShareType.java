/*
 * Lists the share channels as constants whose toString gives the numeric code, so FACEBOOK prints
 * "1" and NONE prints "-2147483648".
 */
package com.dravilia.data.model;

public enum KeyShareType implements Deliverable {
    LINE(0),
    FACEBOOK(1),
    NONE(Integer.MIN_VALUE);

    private final int code;

    KeyShareType(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return Integer.toString(code);
    }
}
