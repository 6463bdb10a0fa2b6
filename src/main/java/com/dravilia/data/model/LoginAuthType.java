/*
 * Lists the login authentication methods with integer codes. toString renders the code, so SMS
 * becomes "2" and UNKNOWN becomes "-2147483648".
 */
package com.dravilia.data.model;

public enum LoginAuthType implements Deliverable {
    APP(0),
    RECOVERY(1),
    SMS(2),
    UNKNOWN(Integer.MIN_VALUE);

    private final int code;

    LoginAuthType(final int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return Integer.toString(this.code);
    }
}
