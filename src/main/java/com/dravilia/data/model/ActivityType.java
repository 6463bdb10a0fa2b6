/*
 * Maps the integer activity codes 0, 1 and 2 to adding, updating and removing a key, with UNKNOWN
 * for every other code.
 */
package com.dravilia.data.model;

public enum ActivityType implements Deliverable {
    ADD_KEY(0),
    UPDATE_KEY(1),
    REMOVE_KEY(2),

    UNKNOWN(Integer.MIN_VALUE),
    ;

    ActivityType(int code) {
        this.code = code;
    }

    private final int code;

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return Integer.toString(code);
    }

    /**
     * Scans values() in order; for example fromCode(1) gives UPDATE_KEY and fromCode(7) gives
     * UNKNOWN.
     */
    public static ActivityType fromCode(final int init) {
        for (ActivityType actualType : values()) {
            if (actualType.getCode() == init) {
                return actualType;
            }
        }
        return ActivityType.UNKNOWN;
    }
}
