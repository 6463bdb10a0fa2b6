/*
 * Ties each auto-lock mode to an int code used for lookup and printing. toString yields the code
 * as text, so TIMER gives "1", and fromValue turns 2 into WAKARUN and 5 into UNKNOWN.
 */
package com.dravilia.data.model;

public enum AutoLockType implements Deliverable {

    UNUSED(0),
    TIMER(1),
    WAKARUN(2),
    UNKNOWN(Integer.MIN_VALUE); // returned for values that match no other constant

    private final int value;

    AutoLockType (int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }

    public static AutoLockType fromValue(int value) {
        for (AutoLockType type : AutoLockType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
