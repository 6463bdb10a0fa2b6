/*
 * Maps integer codes to states; fromValue returns UNKNOWN for any code other than 0 or 1, and
 * toString prints the bare code.
 */
package com.dravilia.data.model;

public enum Enabled implements Deliverable {
	DISABLED(0),
	ENABLED(1),
	UNKNOWN(Integer.MIN_VALUE);
	
	private final int value;
	
	Enabled(int value) {
		this.value = value;
	}
	public int getValue() {
		return value;
	}
	public String toString() {
		return Integer.toString(value);
	}
	
	public static Enabled fromValue(int value) {
		for (Enabled t : Enabled.values()) {
			if (t.value == value) {
				return t;
			}
		}
		return UNKNOWN;
	}
}
