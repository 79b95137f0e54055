/*
 * Launches HairStyleActivity on a 480x800 screen, and on 720x1280 for one test, then works it
 * through clicks, activity results and touch events. The checks cover the face view's photo and
 * hair bitmaps, the hair gallery's visibility, the saved file and the toasts. Pixels are read from
 * StartHairStyle.drawScreen, which draws the decor view into a bitmap because Robolectric has no
 * draw pass. findFace draws once and presses detect. ShadowFaceDetector then reports the box of
 * the pixels unlike the top-left one, and the hair's position follows from that box.
 */
package com.cydanor.hairstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * HairStyleActivity driven as a user would: its buttons, thumbs, the picker's and the camera's
 * results, and touches on the face view.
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
    // At start the activity must request portrait orientation and set the fullscreen flag.
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    Bitmap face = HairStyleActivity.defaultFaceBitmap;
    // With no photo chosen yet, the face view shows the shared default face bitmap.
    assertSame(face, activity.faceView.image);
    // The 3:5 face fills the 720x1280 screen, so its centre is drawn at the screen's centre.
    assertEquals(face.getPixel(face.getWidth() / 2, face.getHeight() / 2),
        StartHairStyle.drawScreen(activity).getPixel(360, 640));
    // Each of the five buttons is sized 70x70 on a 480x800 base and scaled by the screen, so on
    // 720x1280 it is 720*70/480 = 105 wide and 1280*70/800 = 112 high.
    for (int id : new int[] {R.id.gallery, R.id.detectf, R.id.save, R.id.capture, R.id.rotate}) {
      ViewGroup.LayoutParams params = activity.findViewById(id).getLayoutParams();
      assertEquals(720 * 70 / 480, params.width);
      assertEquals(1280 * 70 / 800, params.height);
    }
    // Until detect is pressed, the hair gallery stays hidden.
    assertEquals(View.INVISIBLE, activity.hairGallery.getVisibility());
  }

  @Test
  public void pickedPhotoReplacesFaceAndClearsHair() {
    findFace();
    // The picker answers with a content URI, and the shadow content resolver serves its stream as
    // a 300x200 blue PNG.
    Uri uri = Uri.parse("content://media/external/images/media/7");
    shadowOf(activity.getContentResolver()).registerInputStream(uri,
        new ByteArrayInputStream(png(solid(Color.BLUE, 300, 200))));
    activity.findViewById(R.id.gallery).performClick();
    IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
    // The picker is asked with request code 0, and receiveResult routes the answer back with the
    // same intent and code.
    assertEquals(0, picker.requestCode);
    shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));

    // The decoded photo replaces the face; the hair is cleared and the gallery hidden, since a new
    // face has had no detect yet.
    assertEquals(300, activity.faceView.image.getWidth());
    assertEquals(Color.BLUE, activity.faceView.image.getPixel(10, 10));
    assertNull(activity.faceView.hairImage);
    assertEquals(View.INVISIBLE, activity.hairGallery.getVisibility());
    // A touch where the hair was, at (106, 345), finds no hair to grab.
    touch(MotionEvent.ACTION_DOWN, 120, 360);

    // A cancelled picker leaves the photo and the app as they were.
    activity.findViewById(R.id.gallery).performClick();
    picker = shadowOf(activity).getNextStartedActivityForResult();
    shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
    assertEquals(Color.BLUE, activity.faceView.image.getPixel(10, 10));
    // A cancelled result with null data must neither throw nor finish the activity.
    assertFalse(activity.isFinishing());
  }

  @Test
  public void cameraPhotoReplacesFaceAndHidesGallery() {
    findFace();
    activity.findViewById(R.id.capture).performClick();
    IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
    // The camera is asked with request code 1888, distinct from the picker's 0.
    assertEquals(1888, camera.requestCode);
    Bitmap photo = solid(Color.RED, 160, 120);
    // The camera's thumbnail comes back as the "data" extra, and the test expects that very Bitmap
    // on the face view, not a copy.
    shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
        new Intent().putExtra("data", photo));

    assertSame(photo, activity.faceView.image);
    assertNull(activity.faceView.hairImage);
    // No thumb can be tapped while there is no hair to recycle.
    assertEquals(View.INVISIBLE, activity.hairGallery.getVisibility());
  }

  @Test
  public void rotateTurnsPhotoClockwise() {
    Bitmap photo = solid(Color.WHITE, 300, 200);
    // One black corner pixel marks the orientation: a clockwise turn of 300x200 gives 200x300, and
    // (0, 0) lands at (200 - 1, 0) = (199, 0).
    photo.setPixel(0, 0, Color.BLACK);
    // setImage puts the photo straight on the face view, without going through the picker.
    activity.faceView.setImage(photo);
    activity.findViewById(R.id.rotate).performClick();

    Bitmap rotated = activity.faceView.image;
    assertEquals(200, rotated.getWidth());
    assertEquals(300, rotated.getHeight());
    // The top-left corner turns to the top-right.
    assertEquals(Color.BLACK, rotated.getPixel(199, 0));
  }

  @Test
  public void detectShowsGalleryWithFirstHairThenHidesIt() {
    // The pixel is read before detect, so the hair's colour can be shown to differ from what was
    // there.
    int background = StartHairStyle.drawScreen(activity).getPixel(289, 495);
    findFace();
    assertEquals(View.VISIBLE, activity.hairGallery.getVisibility());
    Bitmap bm1 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bm1);
    // The first hair after detect is drawable bm1, compared pixel by pixel with sameAs.
    assertTrue(bm1.sameAs(activity.faceView.hairImage));
    // The default face's box on 480x800 is x 140..340, y 260..540: eye distance 66.7, so the hair,
    // 367 pixels square, is drawn at (106, 345), and bm1's dome covers (289, 495).
    int hairColour = bm1.getPixel(40, 30);
    // Without this check, the screen could match bm1's colour without the hair ever being drawn.
    assertNotEquals(hairColour, background);
    assertEquals(hairColour, StartHairStyle.drawScreen(activity).getPixel(289, 495));

    // A second press of detect hides the gallery again.
    activity.findViewById(R.id.detectf).performClick();
    assertEquals(View.INVISIBLE, activity.hairGallery.getVisibility());
  }

  @Test
  public void detectLaysHairOnFaceOfCentredLandscapePhoto() {
    // 300x200 is drawn 480x320, 240 pixels down; the dark face becomes x 192..288, y 336..464.
    Bitmap photo = solid(Color.WHITE, 300, 200);
    // The 60x80 black block is the only area unlike the top-left white, so it alone forms the face
    // box.
    for (int x = 120; x < 180; x++) {
      for (int y = 60; y < 140; y++) {
        photo.setPixel(x, y, Color.BLACK);
      }
    }
    activity.faceView.setImage(photo);
    findFace();
    // Eye distance 32: the hair, 176 square, is drawn at (176, 374); bm1's dome covers (264, 440).
    Bitmap bm1 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bm1);
    assertEquals(bm1.getPixel(40, 30), StartHairStyle.drawScreen(activity).getPixel(264, 440));
  }

  @Test
  public void detectOnPlainPhotoFindsNoFace() {
    // A uniform grey photo has no pixel unlike its top-left corner, so the detector finds no face.
    activity.faceView.setImage(solid(Color.GRAY, 300, 500));
    findFace();
    assertEquals("No Face detected in the picture", ShadowToast.getTextOfLatestToast());
    // With no face found, the gallery must stay hidden.
    assertEquals(View.INVISIBLE, activity.hairGallery.getVisibility());
  }

  @Test
  public void eachThumbPutsItsHairOnTheFace() {
    findFace();
    // The 34 thumb ids are im1 to im14, then imm1 to imm20. Each maps to the drawable with bm in
    // place of im, so imm3 becomes bmm3.
    String[] names = new String[34];
    for (int i = 0; i < 34; i++) {
      names[i] = i < 14 ? "im" + (i + 1) : "imm" + (i - 13);
    }
    for (String thumb : names) {
      Bitmap old = activity.faceView.hairImage;
      activity.findViewById(id(thumb)).performClick();
      // Each tap must recycle the hair bitmap it replaces.
      assertTrue(thumb, old.isRecycled());
      Bitmap expected = BitmapFactory.decodeResource(activity.getResources(),
          activity.getResources().getIdentifier(thumb.replace("im", "bm"), "drawable",
              activity.getPackageName()));
      assertTrue(thumb, expected.sameAs(activity.faceView.hairImage));
    }
  }

  @Test
  public void dragMovesHairKeepingGrabOffset() {
    findFace();
    // The screen is drawn again after detect, so hairX and hairY are read after a draw with the
    // hair in place.
    StartHairStyle.drawScreen(activity);
    // hairX and hairY are private, so they are read by reflection.
    int hairX = ReflectionHelpers.getField(activity.faceView, "hairX");
    int hairY = ReflectionHelpers.getField(activity.faceView, "hairY");
    // The hair is drawn 367 pixels square, so a grab 300 pixels in still takes it.
    touch(MotionEvent.ACTION_DOWN, hairX + 300, hairY + 300);
    // The move is 100 right and 50 down from the grab point, so the hair must shift by the same
    // amounts rather than jump to the finger.
    touch(MotionEvent.ACTION_MOVE, hairX + 400, hairY + 350);
    touch(MotionEvent.ACTION_UP, hairX + 400, hairY + 350);
    // After ACTION_UP a lone move must not drag the hair, so the expected position stays at +100,
    // +50.
    touch(MotionEvent.ACTION_MOVE, hairX + 200, hairY + 200);

    assertEquals(hairX + 100, (int) ReflectionHelpers.getField(activity.faceView, "hairX"));
    assertEquals(hairY + 50, (int) ReflectionHelpers.getField(activity.faceView, "hairY"));
  }

  @Test
  public void saveWritesDrawnPictureAsJpeg() throws Exception {
    findFace();
    activity.findViewById(R.id.save).performClick();

    // Pictures go to a Hair Styles folder under external storage, and exactly one file is
    // expected, named with digits followed by Hairstyles.jpg.
    File[] saved = new File(Environment.getExternalStorageDirectory(), "Hair Styles").listFiles();
    assertEquals(1, saved.length);
    assertTrue(saved[0].getName(), saved[0].getName().matches("\\d+Hairstyles\\.jpg"));
    Bitmap picture = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
    // The file holds the face view as drawn, at the view's full width and height.
    assertEquals(activity.faceView.getWidth(), picture.getWidth());
    assertEquals(activity.faceView.getHeight(), picture.getHeight());
    assertEquals("Image is saved", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void saveToUnwritableStorageSaysNothingSaved() throws Exception {
    // A file where the folder should be: the picture cannot be written.
    assertTrue(new File(Environment.getExternalStorageDirectory(), "Hair Styles").createNewFile());
    findFace();
    activity.findViewById(R.id.save).performClick();
    // A failed write must show no toast at all, not even the saved message.
    assertNull(ShadowToast.getTextOfLatestToast());
  }

  /** Draws the window, as the screen does before the user can press detect, then presses it. */
  private void findFace() {
    StartHairStyle.drawScreen(activity);
    activity.findViewById(R.id.detectf).performClick();
  }

  private void touch(int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    // The event goes straight to the face view in view coordinates, with both its down time and
    // event time set to now and a meta state of 0.
    activity.faceView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
  }

  private int id(String name) {
    return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
  }

  private static Bitmap solid(int colour, int width, int height) {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(colour);
    return bitmap;
  }

  private static byte[] png(Bitmap bitmap) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    return out.toByteArray();
  }
}
