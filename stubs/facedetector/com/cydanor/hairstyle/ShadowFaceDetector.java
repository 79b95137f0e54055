/*
 * Stand-in for the native face finder behind android.media.FaceDetector, which Robolectric lacks
 * (there findFaces always answers 0). Registered in robolectric.properties; it finds one face as
 * the box of the pixels that differ clearly from the picture's background.
 */
package com.cydanor.hairstyle;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric shadow of FaceDetector: the background is the top-left pixel's colour, the face the
 * bounding box of the pixels that differ from it by more than 40 in red, green or blue.
 */
@Implements(FaceDetector.class)
public class ShadowFaceDetector {

  private static final int THRESHOLD = 40;

  @RealObject
  private FaceDetector realDetector;

  @Implementation
  protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int[] pixels = new int[width * height];
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    int background = pixels[0];
    int left = width;
    int top = height;
    int right = -1;
    int bottom = -1;
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        if (differs(pixels[y * width + x], background)) {
          left = Math.min(left, x);
          right = Math.max(right, x);
          top = Math.min(top, y);
          bottom = Math.max(bottom, y);
        }
      }
    }
    if (right < 0 || faces.length == 0) {
      return 0;
    }
    FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
        ClassParameter.from(FaceDetector.class, realDetector));
    float boxWidth = right - left + 1;
    float boxHeight = bottom - top + 1;
    ReflectionHelpers.setField(face, "mMidPointX", left + boxWidth / 2);
    ReflectionHelpers.setField(face, "mMidPointY", top + boxHeight * 2 / 5);
    ReflectionHelpers.setField(face, "mEyesDist", boxWidth / 3);
    ReflectionHelpers.setField(face, "mConfidence", 0.5f);
    faces[0] = face;
    return 1;
  }

  private static boolean differs(int pixel, int background) {
    return Math.abs(((pixel >> 16) & 0xff) - ((background >> 16) & 0xff)) > THRESHOLD
        || Math.abs(((pixel >> 8) & 0xff) - ((background >> 8) & 0xff)) > THRESHOLD
        || Math.abs((pixel & 0xff) - (background & 0xff)) > THRESHOLD;
  }
}
