/*
 * Owner kinds with their lowercase wire strings; fromValue looks a string up and toString returns
 * it.
 */
package com.dravilia.data.model;

public enum OwnerType implements Deliverable {
  USER("user"),
  ORGANIZATION("organization"),
  UNKNOWN("");

  private final String value;

  OwnerType(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return value;
  }

  /**
   * Unmatched or null text yields UNKNOWN instead of null.
   */
  public static OwnerType fromValue(String text) {
    for (OwnerType e : OwnerType.values()) {
      if (e.getValue().equals(text)) {
        return e;
      }
    }
    return UNKNOWN;
  }
}
