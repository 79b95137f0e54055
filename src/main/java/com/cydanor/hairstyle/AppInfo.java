/*
 * Holds one app entry as a mutable bean: an icon bitmap, a display name and a link URL, each
 * stored by a plain setter and null until set.
 */
package com.cydanor.hairstyle;

import android.graphics.Bitmap;

public final class AppInfo {

  private Bitmap image;
  private String appName;
  private String appUrl;

  public final Bitmap getImage() {
    return image;
  }

  public final void setImage(Bitmap image) {
    this.image = image;
  }

  public final String getAppName() {
    return appName;
  }

  public final void setAppName(String appName) {
    this.appName = appName;
  }

  public final String getAppUrl() {
    return appUrl;
  }

  public final void setAppUrl(String appUrl) {
    this.appUrl = appUrl;
  }
}
