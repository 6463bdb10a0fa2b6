/*
 * Two degree settings keyed by int; toString yields the number as text.
 */
package com.dravilia.data.model;

public enum UnlockedDegree implements Deliverable {
  SIDEWAYS(0),
  LENGTHWAYS(3),
  UNKNOWN(Integer.MIN_VALUE);

  private final int value;

  UnlockedDegree(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  @Override public String toString() {
    return Integer.toString(value);
  }

  /**
   * Exact match only: 3 gives LENGTHWAYS, while 1 or 2 give UNKNOWN.
   */
  public static UnlockedDegree fromValue(int unlockedDegreeValue) {
    for (UnlockedDegree e : UnlockedDegree.values()) {
      if (e.getValue() == unlockedDegreeValue) {
        return e;
      }
    }
    return UnlockedDegree.UNKNOWN;
  }
}
