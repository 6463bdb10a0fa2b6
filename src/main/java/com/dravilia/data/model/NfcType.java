/*
 * Lists the NFC medium types with integer codes. Nfc parcels the code and fromCode turns it back,
 * returning UNKNOWN for any code that is not declared, such as 7.
 */
package com.dravilia.data.model;

public enum NfcType implements Deliverable {
    TAG(0),
    CARD(1),
    UNKNOWN(Integer.MIN_VALUE);

    private final int code;

    NfcType(final int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return Integer.toString(code);
    }

    public static NfcType fromCode(int code) {
        for (NfcType type : NfcType.values()) {
            if (type.getCode() == code) return type;
        }
        return UNKNOWN;
    }
}
