/*
 * Mutable value pair of a key id and a URL, with equals and hashCode computed over both fields.
 */
package com.dravilia.data.model;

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

  /**
   * Equal when both fields are, so Robot.removeRequestKeyUrlItem finds a cached item.
   */
  @Override
  public boolean equals(Object o) {
    // Also rejects null, since instanceof is false for it.
    if (!(o instanceof RequestKeyUrlItem)) {
      return false;
    }
    RequestKeyUrlItem other = (RequestKeyUrlItem) o;
    return keyId == other.keyId && (url == null ? other.url == null : url.equals(other.url));
  }

  @Override
  public int hashCode() {
    // Consistent with equals. The long is truncated to an int first, so keyId 5 with a null url
    // hashes to 155.
    return (int) keyId * 31 + (url == null ? 0 : url.hashCode());
  }
}
