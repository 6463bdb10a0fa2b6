/*
 * Checked exception with no message or cause, distinct from java.util.concurrent.TimeoutException.
 */
package com.dravilia.data.api;

public class TimeoutException extends Exception {

    public TimeoutException() {
    }
}
