/*
 * Unlock directions keyed by int; fromValue scans for a match and toString gives the number as
 * text. Here 0 means COUNTER_CLOCKWISE, the reverse of UnlockDirection2.
 */
package com.dravilia.data.model;

public enum UnlockDirection implements Deliverable {
  COUNTER_CLOCKWISE(0), CLOCKWISE(1), UNKNOWN(Integer.MIN_VALUE);

  private final int value;

  UnlockDirection(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  @Override public String toString() {
    return Integer.toString(value);
  }

  public static UnlockDirection fromValue(int unlockDirectionValue) {
    for (UnlockDirection e : UnlockDirection.values()) {
      if (e.getValue() == unlockDirectionValue) {
        return e;
      }
    }
    return UnlockDirection.UNKNOWN;
  }
}
