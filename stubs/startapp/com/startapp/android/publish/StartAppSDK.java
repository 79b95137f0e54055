/*
 * Stand-in for the StartApp ad SDK's StartAppSDK, which is not rebuilt here: it takes the call
 * that HairStyleActivity makes and serves no ads.
 */
package com.startapp.android.publish;

import android.content.Context;

/**
 * Plain stand-in for the ad SDK's initialiser; it keeps no ad state.
 */
public final class StartAppSDK {

  private StartAppSDK() {
  }

  public static void init(Context context, String developerId, String appId, boolean returnAds) {
  }
}
