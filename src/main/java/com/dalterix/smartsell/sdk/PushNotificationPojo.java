/*
 * Holds one parsed push payload, filled by NotificationUtil.getPojoFromMap. Gson turns it into
 * JSON for Dart calls and for the "PushNotificationPojo" intent extra, using snake_case keys for
 * the three annotated fields and plain field names for the rest.
 */
package com.dalterix.smartsell.sdk;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PushNotificationPojo implements Serializable {

  private String title;
  private String message;
  private String url;
  @SerializedName(value = "action_text")
  private String actionText;
  @SerializedName(value = "action_target")
  private String actionTarget;
  /**
   * Sync flags default to false, so a payload without them is shown. Either one set to true makes
   * PushNotification skip showing it.
   */
  private boolean sync = false;
  /**
   * Set only for payloads carrying the screenshot key, which fill no other field.
   */
  private boolean screenshotFlag = false;
  @SerializedName(value = "extra_data")
  private String extraData;
  private boolean potdSync;
  /**
   * First element of the "id" JSON array, or -1 when it is missing or unparsable. It stays 0 for
   * screenshot payloads.
   */
  private int id;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getActionText() {
    return actionText;
  }

  public void setActionText(String actionText) {
    this.actionText = actionText;
  }

  public String getActionTarget() {
    return actionTarget;
  }

  public void setActionTarget(String actionTarget) {
    this.actionTarget = actionTarget;
  }

  public boolean isSync() {
    return sync;
  }

  public void setSync(boolean sync) {
    this.sync = sync;
  }

  public boolean isScreenshotFlag() {
    return screenshotFlag;
  }

  public void setScreenshotFlag(boolean screenshotFlag) {
    this.screenshotFlag = screenshotFlag;
  }

  public String getExtraData() {
    return extraData;
  }

  public void setExtraData(String extraData) {
    this.extraData = extraData;
  }

  public boolean isPotdSync() {
    return potdSync;
  }

  public void setPotdSync(boolean potdSync) {
    this.potdSync = potdSync;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }
}
