package com.cydanor.hairstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Jobs 1 to 8 driven through HairStyleActivity as a user would: its buttons, thumbs, the picker's
 * and the camera's results, and touches on the face view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class HairStyleActivityTest {

  private HairStyleActivity activity;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(HairStyleActivity.class).setup().get();
  }

  @Test
  @Config(qualifiers = "w720dp-h1280dp")
  public void startShowsDefaultFaceScaledButtonsAndHiddenGallery() {
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    Bitmap face = HairStyleActivity.defaultFaceBitmap;
    assertSame(face, activity.faceView.image);
    // The 3:5 face fills the 720x1280 screen, so its centre is drawn at the screen's centre.
    assertEquals(face.getPixel(face.getWidth() / 2, face.getHeight() / 2),
        StartHairStyle.drawScreen(activity).getPixel(360, 640));
    for (int id : new int[] {R.id.gallery, R.id.detectf, R.id.save, R.id.capture, R.id.rotate}) {
      ViewGroup.LayoutParams params = activity.findViewById(id).getLayoutParams();
      assertEquals(720 * 70 / 480, params.width);
      assertEquals(1280 * 70 / 800, params.height);
    }
    assertEquals(View.INVISIBLE, activity.hairGallery.getVisibility());
  }
}
