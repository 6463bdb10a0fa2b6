/*
 * Lists the lock orientations, keyed by integer codes that are not consecutive: SIDEWAYS is 0 and
 * LENGTHWAYS is 3. fromCode(1) and fromCode(2) therefore return UNKNOWN, as does any code that no
 * constant declares.
 */
package com.dravilia.data.model;

public enum LockedDegree implements Deliverable {
    SIDEWAYS(0),
    LENGTHWAYS(3),
    UNKNOWN(Integer.MIN_VALUE);

    private final int code;

    LockedDegree(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return Integer.toString(code);
    }

    public static LockedDegree fromCode(int code){
        for (LockedDegree type : LockedDegree.values()) {
            if (type.getCode() == code) return type;
        }
        return UNKNOWN;
    }
}
