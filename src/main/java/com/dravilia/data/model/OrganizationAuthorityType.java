/*
 * Maps organization authority levels to lowercase wire strings; fromValue scans the constants in
 * declaration order and toString returns the wire string.
 */
package com.dravilia.data.model;

public enum OrganizationAuthorityType implements Deliverable{
  GENERAL("general"),
  MANAGER("manager"),
  SUPER_MANAGER("super_manager"),
  UNKNOWN("");

  private final String value;

  OrganizationAuthorityType(String value) {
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
   * Match is exact and case-sensitive, so "Manager" or null gives UNKNOWN.
   */
  public static OrganizationAuthorityType fromValue(String text) {
    for (OrganizationAuthorityType e : OrganizationAuthorityType.values()) {
      if (e.getValue().equals(text)) {
        return e;
      }
    }
    return UNKNOWN;
  }
}
