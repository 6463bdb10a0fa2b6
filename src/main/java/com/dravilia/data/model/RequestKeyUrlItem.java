package com.dravilia.data.model;

/**
 * The no-argument constructor leaves keyId at 0 and url null.
 */
public class RequestKeyUrlItem {
  private long keyId;
  private String url;

  public RequestKeyUrlItem() {
  }

  public String getUrl() {
    return url;
  }

  public long getKeyId() {
    return keyId;
  }

  public RequestKeyUrlItem(long keyId, String url) {
    this.keyId = keyId;
    this.url = url;
  }

  public void setKeyId(long keyId) {
    this.keyId = keyId;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
