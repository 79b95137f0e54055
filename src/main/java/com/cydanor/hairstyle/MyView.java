/*
 * Shows a picture scaled to the screen width and centred vertically, and overlays a hair bitmap
 * that the user can drag. onDraw rebuilds scaledImage from image on every draw. facedetect reads
 * scaledImage, so it can only run after a first draw with an image set. It places the hair using
 * the first detected face and writes that face's box to the static face fields. onTouchEvent moves
 * the hair only after a face was found and a hair bitmap is set.
 */
package com.cydanor.hairstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyView extends View {

  float touchX;
  float touchY;
  /**
   * Stays 0 until facedetect runs, which keeps onTouchEvent from starting a drag.
   */
  int faceCount;
  /**
   * Face box in scaled-image pixels, taken from the first detected face.
   */
  public static float faceLeft;
  public static float faceTop;
  public static float faceRight;
  public static float faceBottom;
  public Bitmap image;
  public PointF midPoint;
  private FaceDetector detector;
  public Paint paint;
  private int maxFaces = 10;
  public FaceDetector.Face face;
  private FaceDetector.Face[] faces;
  private float eyesDistance;
  private int imageWidth, imageHeight;
  public Bitmap scaledImage;
  public Bitmap hairImage;
  private boolean dragging = false;

  /**
   * The face and hair positions found earlier are kept; only the next draw rebuilds scaledImage.
   */
  public void setImage(Bitmap bitmap) {
    image = bitmap;
    invalidate();
  }

  public MyView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void facedetect() {

    paint = new Paint();
    paint.setColor(Color.GREEN);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(3);

    faces = new FaceDetector.Face[maxFaces];
    // The detector is sized to scaledImage, so midpoints and eye distances come out in
    // scaled-image pixels.
    detector = new FaceDetector(scaledImage.getWidth(), scaledImage.getHeight(), maxFaces);
    faceCount = detector.findFaces(scaledImage, faces);

    System.out.println("faces detected are" + faceCount);

    // only the first detected face is used to place the hair
    for (int i = 0; i < faceCount; i++) {
      if (i == 0) {
        face = faces[i];
        midPoint = new PointF();
        face.getMidPoint(midPoint);
        eyesDistance = face.eyesDistance();

        // Example: midpoint (200, 300) and eye distance 50 give left 110, right 270, top 230,
        // bottom 390.
        faceLeft = (midPoint.x - (float) (eyesDistance * 1.8));
        faceRight = (midPoint.x + (float) (eyesDistance * 1.4));
        faceTop = (midPoint.y - (float) (eyesDistance * 1.4));
        faceBottom = (midPoint.y + (float) (eyesDistance * 1.8));

        // Same example: hair starts at x 100 (two eye distances left of the midpoint) and y 280
        // (one eye distance below faceTop), moved down as far as onDraw centres the picture.
        hairX = (int) (midPoint.x - eyesDistance * 2);
        // This adds the same vertical offset that onDraw uses to centre the picture. No horizontal
        // offset is needed because the scaled width equals the screen width.
        hairY = (int) (faceTop + eyesDistance)
            + (HairStyleActivity.screenHeight - scaledImage.getHeight()) / 2;

      }
    }
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {

    if (image != null) {

      imageWidth = image.getWidth();
      imageHeight = image.getHeight();
      scaledImage = null;
      int newWidth = HairStyleActivity.screenWidth;
      // Keeps the aspect ratio: an 800x600 image on a 480-wide screen becomes 480x360.
      int newHeight = (imageHeight * newWidth / imageWidth);
      scaledImage = Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
      canvas.drawBitmap(scaledImage, (HairStyleActivity.screenWidth - newWidth) / 2,
          (HairStyleActivity.screenHeight - newHeight) / 2, null);
      if (hairImage != null) {
        // The hair is drawn as a square: an eye distance of 50 gives 300 - 25 = 275 pixels a side.
        hairWidth = (int) (eyesDistance * 6) - (int) (eyesDistance / 2);
        hairHeight = (int) (eyesDistance * 6) - (int) (eyesDistance / 2);
        
        Bitmap scaleHairImage = Bitmap.createScaledBitmap(hairImage, hairWidth, hairHeight, true);
        canvas.drawBitmap(scaleHairImage, hairX, hairY, null);
      }
    }
  }

  private int hairWidth;
  private int hairHeight;
  private int hairX;
  private int hairY;

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      touchX = event.getX();
      touchY = event.getY();
      // A drag starts only when the touch lands strictly inside the current hair rectangle.
      if (faceCount != 0 && hairImage != null) {
        if (touchX > hairX && touchX < hairX + hairWidth && touchY > hairY
            && touchY < hairY + hairHeight) {
          // The offset keeps the grabbed point under the finger while it moves.
          dragOffsetX = (int) touchX - hairX;
          dragOffsetY = (int) touchY - hairY;
          dragging = true;
        }
      }
      break;
    case MotionEvent.ACTION_MOVE:
      touchX = event.getX();
      touchY = event.getY();
      if (dragging) {
        hairX = (int) touchX - dragOffsetX;
        hairY = (int) touchY - dragOffsetY;
      }
      break;

    // Up, cancel and every other action end the drag.
    default:
      dragging = false;
      break;

    }
    invalidate();
    // Returning true consumes the down event, so the view goes on receiving the move events that
    // follow.
    return true;
  }

  private int dragOffsetX;
  private int dragOffsetY;

}
