/*
 * Maps each auto-lock disable mode to a fixed int code. fromValue scans the constants in order and
 * falls back to UNKNOWN when nothing matches, and toString prints the code, so ALWAYS prints "0".
 */
package com.dravilia.data.model;

public enum AutoLockDisableType implements Deliverable {

    ALWAYS(0),
    RECURRING(1),
    UNKNOWN(Integer.MIN_VALUE);

    private final int value;

    AutoLockDisableType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }

    public static AutoLockDisableType fromValue(int value) {
        for (AutoLockDisableType type : AutoLockDisableType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
