/*
 * Unlock directions keyed by int and numbered like RotationDirection, with 0 as CLOCKWISE, the
 * opposite of UnlockDirection.
 */
package com.dravilia.data.model;

public enum UnlockDirection2 implements Deliverable {
  CLOCKWISE(0),
  COUNTER_CLOCKWISE(1),
  UNKNOWN(Integer.MIN_VALUE);

  private final int value;

  UnlockDirection2(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  @Override public String toString() {
    return Integer.toString(value);
  }

  /**
   * Linear scan: 1 gives COUNTER_CLOCKWISE, while 5 matches nothing and gives UNKNOWN.
   */
  public static UnlockDirection2 fromValue(int unlockDirectionValue2) {
    for (UnlockDirection2 e : UnlockDirection2.values()) {
      if (e.getValue() == unlockDirectionValue2) {
        return e;
      }
    }
    return UnlockDirection2.UNKNOWN;
  }
}
