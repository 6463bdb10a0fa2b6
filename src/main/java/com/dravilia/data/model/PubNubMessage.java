/*
 * Parses a message into a topic, a success flag, a lock state, an open or close marker and an
 * already flag. The Gson annotations name flat keys. The JsonObject constructor reads topic and
 * success at the top level and the other three from a nested data object. Both paths start from
 * initDefaults. The topic checks compare against strings built from a numeric id.
 */
package com.dravilia.data.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class PubNubMessage {
  @SerializedName("topic") private String topic;
  @SerializedName("success") private boolean success;
  @SerializedName("is_locked") private boolean locked;
  @SerializedName("which") private String which;
  @SerializedName("already") private boolean already;

  public PubNubMessage() {
    initDefaults();
  }

  private void initDefaults() {
    topic = "";
    success = false;
    locked = false;
    which = "";
  }

  public boolean isSuccess() {
    return success;
  }

  /**
   * Puts the constant first, so a null which set through setWhich yields false rather than
   * throwing. isOpen and isClose are both false for any other value.
   */
  public boolean isClose() {
    return "close".equals(which);
  }

  public boolean isLocked() {
    return locked;
  }

  public boolean isOpen() {
    return "open".equals(which);
  }

  /**
   * Exact match, e.g. draviliaId 42 matches only "dravilia/42/status".
   */
  public boolean isStatusTopic(long draviliaId) {
    return ("dravilia/" + draviliaId + "/status").equals(topic);
  }

  /**
   * Same exact match as isStatusTopic, with a /switch suffix.
   */
  public boolean isSwitchTopic(long draviliaId) {
    return ("dravilia/" + draviliaId + "/switch").equals(topic);
  }

  public PubNubMessage(JsonObject message) {
    initDefaults();

    if (message == null) return;

    if (message.has("topic") && message.get("topic").getAsString() != null) {
      topic = message.get("topic").getAsString();
    }
    if (message.has("success")) {
      success = message.get("success").getAsBoolean();
    }
    if (message.has("data")) {
      // A data value that is not a JSON object makes getAsJsonObject throw.
      JsonObject metaData = message.get("data").getAsJsonObject();
      if (metaData == null) return;

      if (metaData.has("is_locked")) {
        // Read as an int: 1 gives true, 0 gives false.
        locked = metaData.get("is_locked").getAsInt() != 0;
      }
      if (metaData.has("which") && metaData.get("which").getAsString() != null) {
        which = metaData.get("which").getAsString();
      }
      if (metaData.has("already")) {
        // read and stored
        already = metaData.get("already").getAsBoolean();
      }
    }
  }

  public String getTopic() {
    return topic;
  }

  public String getWhich() {
    return which;
  }

  public boolean isAlready() {
    return already;
  }

  public void setAlready(boolean already) {
    this.already = already;
  }

  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public void setTopic(String topic) {
    this.topic = topic;
  }

  public void setWhich(String which) {
    this.which = which;
  }
}
