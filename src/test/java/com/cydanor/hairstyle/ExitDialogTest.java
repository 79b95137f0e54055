/*
 * Drives the exit dialog that HairStyleActivity shows on Back, checking its buttons and its two
 * app slots filled from the static appEntries list, both online and offline. Each test builds the
 * activity and fills appEntries where needed. It then calls pressBack, which presses Back, checks
 * that the latest dialog Robolectric recorded is showing, and returns it. setUp clears appEntries
 * so no list leaks between tests.
 */
package com.cydanor.hairstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Back's exit dialog, and the two apps it shows from appEntries when online.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

  @Before
  public void setUp() {
    HairStyleActivity.appEntries = null;
  }

  @Test
  public void backCannotCloseDialogCancelKeepsActivityExitFinishesIt() {
    HairStyleActivity activity = Robolectric.buildActivity(HairStyleActivity.class).setup().get();
    Dialog dialog = pressBack(activity);
    // Back on the dialog itself must leave it open; only the cancel and exit buttons close it.
    dialog.onBackPressed();
    assertTrue(dialog.isShowing());
    dialog.findViewById(R.id.cancel).performClick();
    assertFalse(dialog.isShowing());
    assertFalse(activity.isFinishing());

    // A second Back press opens a fresh dialog, which pressBack picks up as the latest one.
    dialog = pressBack(activity);
    dialog.findViewById(R.id.exit).performClick();
    assertFalse(dialog.isShowing());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void onlineDialogShowsTwoAppsThatOpenTheirUrls() {
    HairStyleActivity activity = Robolectric.buildActivity(HairStyleActivity.class).setup().get();
    // The list is filled after the activity has started, so these checks need the dialog to read
    // appEntries when Back is pressed.
    HairStyleActivity.appEntries = new ArrayList<AppInfo>();
    for (String name : new String[] {"One", "Two"}) {
      AppInfo app = new AppInfo();
      app.setAppName(name);
      app.setAppUrl("http://apps.example/" + name);
      app.setImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
      HairStyleActivity.appEntries.add(app);
    }
    Dialog dialog = pressBack(activity);

    for (int i = 0; i < 2; i++) {
      AppInfo app = HairStyleActivity.appEntries.get(i);
      TextView name = (TextView) dialog.findViewById(i == 0 ? R.id.app1name : R.id.app2name);
      ImageView icon = (ImageView) dialog.findViewById(i == 0 ? R.id.app1 : R.id.app2);
      assertEquals(app.getAppName(), name.getText().toString());
      // assertSame demands the very Bitmap held by the entry, not an equal copy.
      assertSame(app.getImage(), ((BitmapDrawable) icon.getDrawable()).getBitmap());
      // Each icon must carry the activity's own pulseAnimation instance.
      assertSame(activity.pulseAnimation, icon.getAnimation());
      icon.performClick();
      // getNextStartedActivity removes the intent it returns, so the name click below is checked
      // against a newly recorded one.
      Intent opened = shadowOf(activity).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, opened.getAction());
      assertEquals(app.getAppUrl(), opened.getDataString());
      name.performClick();
      assertEquals(app.getAppUrl(), shadowOf(activity).getNextStartedActivity().getDataString());
    }
  }

  @Test
  public void offlineIconsKeepDefaultsAndDoNothing() {
    // With no active network the activity is built offline, and the two entries hold no name, URL
    // or image.
    ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
    shadowOf(connectivity).setActiveNetworkInfo(null);
    HairStyleActivity activity = Robolectric.buildActivity(HairStyleActivity.class).setup().get();
    HairStyleActivity.appEntries = new ArrayList<AppInfo>();
    HairStyleActivity.appEntries.add(new AppInfo());
    HairStyleActivity.appEntries.add(new AppInfo());
    Dialog dialog = pressBack(activity);

    // Offline, the empty entries must not resize the first icon, whose width is expected to stay
    // 80.
    assertEquals(80, dialog.findViewById(R.id.app1).getLayoutParams().width);
    dialog.findViewById(R.id.app1).performClick();
    dialog.findViewById(R.id.app2name).performClick();
    // Neither the icon click nor the name click may start anything, so no intent was recorded.
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  private static Dialog pressBack(HairStyleActivity activity) {
    activity.onBackPressed();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    return dialog;
  }
}
