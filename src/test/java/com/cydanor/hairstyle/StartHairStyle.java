package com.cydanor.hairstyle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: launches HairStyleActivity as a phone's launcher would, on a 480x800 screen, draws
 * its window once and writes that picture to target/screen.png. Run by
 * {@code mvn -q test -Dtest=StartHairStyle}; surefire's plain run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class StartHairStyle {

  @Test
  public void start() throws Exception {
    HairStyleActivity activity = Robolectric.buildActivity(HairStyleActivity.class).setup().get();
    File file = new File("target/screen.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      drawScreen(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen written to " + file.getAbsolutePath());
  }

  /** Draws the activity's window as the screen would; Robolectric has no draw pass of its own. */
  static Bitmap drawScreen(Activity activity) {
    View root = activity.getWindow().getDecorView();
    Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(screen));
    return screen;
  }
}
