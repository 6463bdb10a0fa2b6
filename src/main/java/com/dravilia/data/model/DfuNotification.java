/*
 * Mutable wrapper around one long value, which stays 0 when built with the no-arg constructor.
 */
package com.dravilia.data.model;

public class DfuNotification {

    private long value;

    public DfuNotification() {
    }

    public long getValue() {
        return value;
    }

    public DfuNotification(long value) {
        this.value = value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
