/*
 * Rotation directions whose toString gives the number as text, e.g. "1" for COUNTER_CLOCKWISE;
 * there is no lookup from a number back to a constant.
 */
package com.dravilia.data.model;

public enum RotationDirection implements Deliverable {
  CLOCKWISE(0),
  COUNTER_CLOCKWISE(1),
  UNKNOWN(Integer.MIN_VALUE);

  private final int value;

  RotationDirection(int value) {
    this.value = value;
  }

  @Override public String toString() {
    return Integer.toString(value);
  }
}
