/*
 * Codes device orientation as the ints 0 to 3. fromValue returns the constant whose code matches,
 * so 4 or -1 both map to UNKNOWN, and toString prints the code rather than the name.
 */
package com.dravilia.data.model;

public enum DeviceOrientation implements Deliverable {

    LENGTHWAYS(0),  // 縦向き
    LEFT(1),        // 左向き
    UP(2),          // 上向き
    RIGHT(3),     //右向き
    UNKNOWN(Integer.MIN_VALUE) ;

    private final int value;

    DeviceOrientation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }

    public static DeviceOrientation fromValue(int value) {
        for (DeviceOrientation type : DeviceOrientation.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
