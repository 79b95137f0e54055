/*
 * Stand-in for the StartApp ad SDK's StartAppAd, which is not rebuilt here: it takes the call
 * that HairStyleActivity makes and shows no ads.
 */
package com.startapp.android.publish;

import android.app.Activity;

/**
 * Plain stand-in for the ad SDK's slider; it shows nothing.
 */
public class StartAppAd {

  public static void showSlider(Activity activity) {
  }
}
