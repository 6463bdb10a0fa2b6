package com.dravilia.data.model;

/**
 * Dravilia3V2 parcels this enum by getValue rather than by ordinal. Reordering constants keeps
 * parceled data valid, but changing a value does not.
 */
public enum DoorOpenNotificationTimeOut implements Deliverable {

    UNUSED(0),
    TIME030(30),
    TIME060(60),
    TIME180(180),
    UNKNOWN(Integer.MIN_VALUE) ;

    private final int value;

    DoorOpenNotificationTimeOut(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }

    /**
     * Never returns null. Unmatched values give UNKNOWN.
     */
    public static DoorOpenNotificationTimeOut fromValue(int value) {
        for (DoorOpenNotificationTimeOut timeOut : DoorOpenNotificationTimeOut.values()) {
            if (timeOut.value == value) {
                return timeOut;
            }
        }
        return UNKNOWN;
    }
}
