/*
 * User roles keyed by small ints; fromValue maps a number back to a constant and toString gives
 * the number as text.
 */
package com.dravilia.data.model;

public enum UserRole implements Deliverable {
  OWNER(0),
  ADMIN(1),
  GUEST(2),
  UNKNOWN(Integer.MIN_VALUE);

  private final int value;

  UserRole(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  @Override public String toString() {
    return Integer.toString(value);
  }

  /**
   * fromValue(2) gives GUEST; any unlisted number, e.g. 7, gives UNKNOWN.
   */
  public static UserRole fromValue(int userRoleValue) {
    for (UserRole e : UserRole.values()) {
      if (e.getValue() == userRoleValue) {
        return e;
      }
    }
    return UserRole.UNKNOWN;
  }
}
