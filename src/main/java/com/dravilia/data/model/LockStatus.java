/*
 * Lists the lock states, each with a fixed integer code. toString yields the code as text, so LOCK
 * prints "0" and UNLOCK prints "1".
 */
package com.dravilia.data.model;

public enum LockStatus implements Deliverable {
    LOCK(0),
    UNLOCK(1),
    UNKNOWN(Integer.MIN_VALUE);

    private final int code;
    LockStatus(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return Integer.toString(code);
    }
}
