/*
 * Lists the kinds of key, each with an integer code. fromCode scans every constant and falls back
 * to UNKNOWN, so fromCode(2) returns RECURRING while fromCode(5) returns UNKNOWN.
 */
package com.dravilia.data.model;

public enum KeyType implements Deliverable {
    ALWAYS(0),
    TEMPORARY(1),
    RECURRING(2),
    UNKNOWN(Integer.MIN_VALUE);

    private final int code;

    KeyType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return Integer.toString(code);
    }

    public static KeyType fromCode(int code) {
        for (KeyType type : KeyType.values()) {
            if (type.getCode() == code) return type;
        }
        return UNKNOWN;
    }
}
