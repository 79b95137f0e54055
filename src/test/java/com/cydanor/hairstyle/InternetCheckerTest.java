/*
 * Sets the shadow ConnectivityManager's active network to connected, then disconnected, then none.
 * It checks that one InternetChecker on the application context answers true only in the first
 * case. The checker is built once, so each call must read the current network.
 */
package com.cydanor.hairstyle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * InternetChecker answers as the ConnectivityManager's active network stands.
 */
@RunWith(RobolectricTestRunner.class)
public class InternetCheckerTest {

  @Test
  public void connectedOnlyWhenActiveNetworkIsConnected() {
    Context context = RuntimeEnvironment.getApplication();
    ConnectivityManager connectivity = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    InternetChecker checker = new InternetChecker(context);

    // Both states use Wi-Fi, subtype 0 and available true, so only the connection state changes
    // between the two checks.
    shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
        NetworkInfo.State.CONNECTED));
    assertTrue(checker.isConnectingToInternet());

    shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
        NetworkInfo.State.DISCONNECTED));
    assertFalse(checker.isConnectingToInternet());

    // A null active network must give false rather than throw.
    shadowOf(connectivity).setActiveNetworkInfo(null);
    assertFalse(checker.isConnectingToInternet());
  }
}
