/*
 * Maps numeric history codes to constants, with UNKNOWN returned for any code that is not listed.
 * toString gives the code as a decimal string, for example "2" for ACTIVITY.
 */
package com.dravilia.data.model;

public enum HistoryType implements Deliverable {
    ACCESS(0),
    FIRMWARE_UPDATE(1),
    ACTIVITY(2),
    UNKNOWN(Integer.MIN_VALUE);

    private final int code;

    private HistoryType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        return Integer.toString(this.code);
    }


    /**
     * Does a linear scan over values(); for example 1 returns FIRMWARE_UPDATE and 7 returns
     * UNKNOWN.
     */
    public static HistoryType fromCode(int code) {
        for (HistoryType t : HistoryType.values()) {
            if (t.code == code) {
                return t;
            }
        }

        return UNKNOWN;
    }
}
