package com.dravilia.data.model;

/**
 * Carries no state, so any two instances are interchangeable.
 */
public class ProfileImage {
  public ProfileImage() {
  }
}
