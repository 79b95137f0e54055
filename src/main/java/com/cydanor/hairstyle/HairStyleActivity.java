/*
 * Runs a single-screen hairstyle preview. It shows a face photo in faceView, taken from a bundled
 * drawable, the system picker or the camera, and lets the user lay a chosen hair bitmap over it.
 * onCreate measures the screen first, because every button and dialog size below is scaled from
 * those statics, and then wires one click handler per button and thumbnail. Detection must put a
 * bitmap in faceView.hairImage before any thumbnail is tapped, because the thumbnail handlers
 * recycle the current one. The back key opens a custom exit dialog that can show two entries from
 * the static appEntries list, and those entries are only made clickable when the device was online
 * at startup.
 */
package com.cydanor.hairstyle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public class HairStyleActivity extends Activity
{	
	/**
	 * Public so other code can reach the view; the handlers here read and replace its image and
	 * hairImage fields directly and then call invalidate() to get a redraw.
	 */
	public MyView faceView;
	/**
	 * One pulse animation instance, built once in onCreate and started on both promoted app icons
	 * in the exit dialog.
	 */
	Animation pulseAnimation;
	/**
	 * Rebuilt on every back press; the cancel and exit listeners read this field, so they always
	 * act on the most recently shown dialog.
	 */
	Dialog exitDialog;
	/**
	 * Thumbnail strip; hidden whenever a new photo is requested or no face is found, and toggled
	 * by the detect button otherwise.
	 */
	LinearLayout hairGallery;
	/**
	 * Holds the content Uri of the last item returned by the picker (request code 0).
	 */
	private Uri imageUri;
	
	ImageView galleryButton;
	ImageView detectButton;
	ImageView saveButton;
	ImageView captureButton;
	ImageView rotateButton;
	
	
	/**
	 * Fourteen thumbnails; thumbnail N decodes drawable bmN when tapped.
	 */
	private ImageView hairThumb1;
	private ImageView hairThumb2;
	private ImageView hairThumb3;
	private ImageView hairThumb4;
	private ImageView hairThumb5;
	private ImageView hairThumb6;
	private ImageView hairThumb7;
	private ImageView hairThumb8;
	private ImageView hairThumb9;
	private ImageView hairThumb10;
	private ImageView hairThumb11;
	private ImageView hairThumb12;
	private ImageView hairThumb13;
	private ImageView hairThumb14;
	
	/**
	 * Twenty thumbnails; thumbnail N decodes drawable bmmN when tapped.
	 */
	private ImageView styleThumb1;
	private ImageView styleThumb2;
	private ImageView styleThumb3;
	private ImageView styleThumb4;
	private ImageView styleThumb5;
	private ImageView styleThumb6;
	private ImageView styleThumb7;
	private ImageView styleThumb8;
	private ImageView styleThumb9;
	private ImageView styleThumb10;
	private ImageView styleThumb11;
	private ImageView styleThumb12;
	private ImageView styleThumb13;
	private ImageView styleThumb14;
	private ImageView styleThumb15;
	private ImageView styleThumb16;
	private ImageView styleThumb17;
	private ImageView styleThumb18;
	private ImageView styleThumb19;
	private ImageView styleThumb20;
	
	/**
	 * Decoded once in onCreate and handed to faceView as the starting photo.
	 */
	public static Bitmap defaultFaceBitmap;
	
	/**
	 * Each field keeps the last bitmap its thumbnails decoded, and it is the same object assigned
	 * to faceView.hairImage. Choosing another thumbnail recycles that object, so the field then
	 * still points at a recycled bitmap.
	 */
	public static Bitmap hairBitmap1;
	public static Bitmap hairBitmap2;
	public static Bitmap hairBitmap3;
	public static Bitmap hairBitmap4;
	public static Bitmap hairBitmap5;
	public static Bitmap hairBitmap6;
	public static Bitmap hairBitmap7;
	public static Bitmap hairBitmap8;
	public static Bitmap hairBitmap9;
	public static Bitmap hairBitmap10;
	
	/**
	 * Filled from DisplayMetrics in onCreate. All later sizes are computed from these two values
	 * against a 480 by 800 reference layout.
	 */
	static int screenWidth;
	static int screenHeight;
	
	private InternetChecker internetChecker;
    /**
     * Set once in onCreate from the connectivity check and never refreshed, so the exit dialog
     * reflects the state at startup.
     */
    private Boolean connected = false;
    
    /**
     * Static list read by the exit dialog; it may be null or short, so every use checks its size
     * first.
     */
    public static List<AppInfo> appEntries;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView; the platform throws if they are
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);   
        // Portrait is fixed here, so the portrait width and height read below stay valid for the
        // lifetime of the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // The ad SDK is initialised before any ad call, including showSlider after the layout is
        // set.
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID",true);
        
    	this.setContentView(R.layout.activity_main);
        
        
    	StartAppAd.showSlider(this);
    	
    	
    	
    	 // heightPixels and widthPixels are in physical pixels. They have to be read before the
    	 // LayoutParams below, which divide them.
    	 DisplayMetrics metrics = new DisplayMetrics();
         getWindowManager().getDefaultDisplay().getMetrics(metrics);
         
         screenHeight = metrics.heightPixels;
         screenWidth = metrics.widthPixels;  
		
       //GET THE VIEW
         faceView = (MyView) findViewById(R.id.faceview);
         
         // Scales from full size to 90% around the view's centre (pivot 0.5, 0.5 relative to
         // itself).
         pulseAnimation = new ScaleAnimation(1, 0.9f, 1, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
         
         pulseAnimation.setDuration(300);
         pulseAnimation.setInterpolator(new LinearInterpolator());
         // INFINITE with REVERSE shrinks for 300 ms and grows back for 300 ms, so the icons pulse
         // in a 600 ms cycle until the dialog goes away.
         pulseAnimation.setRepeatCount(Animation.INFINITE);
         pulseAnimation.setRepeatMode(Animation.REVERSE);
         
         hairGallery = (LinearLayout) findViewById(R.id.mygallery);    
         
        //SET THEM 
         hairThumb1 = (ImageView) findViewById(R.id.im1);
         hairThumb2 = (ImageView) findViewById(R.id.im2);
         hairThumb3 = (ImageView) findViewById(R.id.im3);
         hairThumb4 = (ImageView) findViewById(R.id.im4);
         hairThumb5 = (ImageView) findViewById(R.id.im5);
         hairThumb6 = (ImageView) findViewById(R.id.im6);
         hairThumb7 = (ImageView) findViewById(R.id.im7);
         hairThumb8 = (ImageView) findViewById(R.id.im8);
         hairThumb9 = (ImageView) findViewById(R.id.im9);
         hairThumb10 = (ImageView) findViewById(R.id.im10);
         hairThumb11 = (ImageView) findViewById(R.id.im11);
         hairThumb12 = (ImageView) findViewById(R.id.im12);
         hairThumb13 = (ImageView) findViewById(R.id.im13);
         hairThumb14 = (ImageView) findViewById(R.id.im14);
         
         styleThumb1 = (ImageView) findViewById(R.id.imm1);
         styleThumb2 = (ImageView) findViewById(R.id.imm2);
         styleThumb3 = (ImageView) findViewById(R.id.imm3);
         styleThumb4 = (ImageView) findViewById(R.id.imm4);
         styleThumb5 = (ImageView) findViewById(R.id.imm5);
         styleThumb6 = (ImageView) findViewById(R.id.imm6);
         styleThumb7 = (ImageView) findViewById(R.id.imm7);
         styleThumb8 = (ImageView) findViewById(R.id.imm8);
         styleThumb9 = (ImageView) findViewById(R.id.imm9);
         styleThumb10 = (ImageView) findViewById(R.id.imm10);
         styleThumb11 = (ImageView) findViewById(R.id.imm11);
         styleThumb12 = (ImageView) findViewById(R.id.imm12);
         styleThumb13 = (ImageView) findViewById(R.id.imm13);
         styleThumb14 = (ImageView) findViewById(R.id.imm14);
         styleThumb15 = (ImageView) findViewById(R.id.imm15);
         styleThumb16 = (ImageView) findViewById(R.id.imm16);
         styleThumb17 = (ImageView) findViewById(R.id.imm17);
         styleThumb18 = (ImageView) findViewById(R.id.imm18);
         styleThumb19 = (ImageView) findViewById(R.id.imm19);
         styleThumb20 = (ImageView) findViewById(R.id.imm20);
         
        //BUTTONS
         galleryButton = (ImageView) findViewById(R.id.gallery);
         detectButton = (ImageView) findViewById(R.id.detectf);
         saveButton = (ImageView) findViewById(R.id.save);
         captureButton = (ImageView) findViewById(R.id.capture);
         rotateButton = (ImageView) findViewById(R.id.rotate);
         
         // Multiplying before the integer division keeps precision: on a 720 by 1280 screen each
         // button is 720*70/480 = 105 by 1280*70/800 = 112 pixels. The next four buttons get
         // identical, separate params objects.
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(HairStyleActivity.screenWidth*70/480, HairStyleActivity.screenHeight*70/800);
         galleryButton.setLayoutParams(params);
         
         LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(HairStyleActivity.screenWidth*70/480, HairStyleActivity.screenHeight*70/800);
         detectButton.setLayoutParams(params2);
         
         LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(HairStyleActivity.screenWidth*70/480, HairStyleActivity.screenHeight*70/800);
         saveButton.setLayoutParams(params3);
         
         LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(HairStyleActivity.screenWidth*70/480, HairStyleActivity.screenHeight*70/800);
         captureButton.setLayoutParams(params4);
         
         LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(HairStyleActivity.screenWidth*70/480, HairStyleActivity.screenHeight*70/800);
         rotateButton.setLayoutParams(params5);
         
   
         // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, which halves the memory
         // of the face photo. Hair bitmaps below are decoded with default options and keep an
         // alpha channel.
         BitmapFactory.Options options = new BitmapFactory.Options();
         options.inPreferredConfig = Bitmap.Config.RGB_565;
    
         defaultFaceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.face, options);
         
         // The face view starts on the bundled face drawable until the user picks or captures
         // another picture.
         faceView.setImage(defaultFaceBitmap);
         
         
         
         galleryButton.setOnClickListener(new OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				// Request code 0 is the value onActivityResult checks to treat the result as a
 				// picked content Uri.
 				Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
 		        photoPickerIntent.setType("image/*");
 		        startActivityForResult(photoPickerIntent, 0);
 		        // These two lines run at once, not when the picker returns, so the hair overlay
 		        // and strip are cleared even if the user cancels.
 		        faceView.hairImage=null;
 		        hairGallery.setVisibility(View.INVISIBLE);
 			}
 		});
         
         captureButton.setOnClickListener(new OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				// Request code 1888 marks a camera result. No output Uri is passed, so the camera
  				// returns only a small bitmap in the "data" extra.
  				Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
  		        startActivityForResult(intent, 1888); 
  		        faceView.hairImage=null;
  		        hairGallery.setVisibility(View.INVISIBLE);
  			}
  		});
         
         rotateButton.setOnClickListener(new OnClickListener() {
  			
  			@SuppressWarnings("deprecation")
			@Override
  			public void onClick(View v) {
  				// Each tap rotates the current photo another 90 degrees clockwise, so four taps
  				// restore the original orientation.
  				Matrix matrix = new Matrix();

  				matrix.postRotate(90);
  				
  				// The new bitmap swaps width and height, for example 480 by 640 becomes 640 by
  				// 480. The true flag turns on bilinear filtering. The old bitmap is only dropped
  				// as a reference, not recycled.
  				Bitmap rotatedBitmap = Bitmap.createBitmap(faceView.image , 0, 0, faceView.image.getWidth(), faceView .image.getHeight(), matrix, true);
                faceView.image = rotatedBitmap;
                faceView.invalidate();
  			}
  		});
         
         //DETECT FACES
         detectButton.setOnClickListener(new OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				// facedetect() runs first and sets faceCount, which the branch below reads; a zero
 				// count hides the strip whatever its previous state.
 				faceView.facedetect();
 				if (faceView.faceCount==0){
 					hairGallery.setVisibility(View.INVISIBLE);
 				Toast toast=Toast.makeText(getApplicationContext(), "No Face detected in the picture", Toast.LENGTH_LONG);
 	  			toast.show(); 
 				}
 				else{
 					// With faces found, the button toggles the strip. isShown() is false if the
 					// strip or any ancestor is hidden.
 					if(hairGallery.isShown()){	
 						hairGallery.setVisibility(View.INVISIBLE);
 					}
 					else {
 						hairGallery.setVisibility(View.VISIBLE);
 						
 						// Opening the strip always loads bm1 as the starting hairstyle, so
 						// hairImage holds a bitmap before any thumbnail's recycle() call.
 						hairBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.bm1);
 						
 						faceView.hairImage = hairBitmap1;
 						faceView.invalidate();
 					}
 				}
 			}
 			
 		});
         
         //SAVE PICTURE
         saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With the drawing cache enabled, getDrawingCache returns a bitmap of what the
				// view currently draws, including any overlay, at the view's size.
				faceView.setDrawingCacheEnabled(true);

							
				Bitmap b = faceView.getDrawingCache();
				
				// The folder "Hair Styles" sits at the root of shared external storage; mkdirs
				// creates any missing parents, and its result is not checked.
				File savedir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Hair Styles");
				
			    if (!savedir.exists()) {
			        savedir.mkdirs();
			    }

			    // The name is the current time in milliseconds followed by "Hairstyles.jpg", so
			    // saves made in different milliseconds never overwrite each other.
			    File file = new File(savedir.getAbsolutePath(), String.valueOf(System.currentTimeMillis())+"Hairstyles.jpg");
			    if (!file.exists()) {
			        try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
			    }
			    
			    // FileOutputStream creates the file if createNewFile above failed. JPEG quality
			    // 100 is the maximum the compressor accepts.
			    try {
					FileOutputStream out = new FileOutputStream(file);
					b.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					// On a write error the method returns before the toast, so "Image is saved"
					// appears only after compress and close both finish.
					return;
				}
			    
			    Toast toast=Toast.makeText(getApplicationContext(), "Image is saved", Toast.LENGTH_LONG);
	  			toast.show(); 
				
			}
		});
         
         //HAIR THUMBS
         hairThumb1.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				 // Each tap decodes a fresh bitmap from resources; nothing is cached between taps.
				 hairBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.bm1); 
                 
                 // The old overlay is recycled before the reference is replaced, to free its pixel
                 // memory early. A recycled bitmap cannot be drawn, so the new one must be
                 // assigned before invalidate() triggers the redraw.
                 faceView.hairImage.recycle();
                 faceView.hairImage = hairBitmap1;
                 faceView.invalidate();
				
			}
		});
         
         hairThumb2.setOnClickListener(new OnClickListener() {
     			
     			@SuppressWarnings("deprecation")
			@Override
     			public void onClick(View v) {
     				hairBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.bm2); 
                     
                     faceView.hairImage.recycle();
                     faceView.hairImage = hairBitmap2;
                     faceView.invalidate();
     				
     			}
     		});
         
         hairThumb3.setOnClickListener(new OnClickListener() {
    			
    			@SuppressWarnings("deprecation")
			@Override
    			public void onClick(View v) {
    				hairBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.bm3); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap3;
                    faceView.invalidate();
    				
    			}
    		});
         
         hairThumb4.setOnClickListener(new OnClickListener() {
   			
   			@SuppressWarnings("deprecation")
			@Override
   			public void onClick(View v) {
   				hairBitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.bm4); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap4;
                    faceView.invalidate();
   				
   			}
   		});
         
         hairThumb5.setOnClickListener(new OnClickListener() {
     			
     			@SuppressWarnings("deprecation")
			@Override
     			public void onClick(View v) {
     				hairBitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.bm5); 
                     
                     faceView.hairImage.recycle();
                     faceView.hairImage = hairBitmap5;
                     faceView.invalidate();
     				
     			}
     		});
         
         hairThumb6.setOnClickListener(new OnClickListener() {
    			
    			@SuppressWarnings("deprecation")
			@Override
    			public void onClick(View v) {
    				hairBitmap6 = BitmapFactory.decodeResource(getResources(), R.drawable.bm6); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap6;
                    faceView.invalidate();
    				
    			}
    		});
         
         hairThumb7.setOnClickListener(new OnClickListener() {
   			
   			@SuppressWarnings("deprecation")
			@Override
   			public void onClick(View v) {
   				hairBitmap7 = BitmapFactory.decodeResource(getResources(), R.drawable.bm7); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap7;
                    faceView.invalidate();
   				
   			}
   		});
         
         hairThumb8.setOnClickListener(new OnClickListener() {
     			
     			@SuppressWarnings("deprecation")
			@Override
     			public void onClick(View v) {
     				hairBitmap8 = BitmapFactory.decodeResource(getResources(), R.drawable.bm8); 
                     
                     faceView.hairImage.recycle();
                     faceView.hairImage = hairBitmap8;
                     faceView.invalidate();
     				
     			}
     		});
         
         hairThumb9.setOnClickListener(new OnClickListener() {
    			
    			@SuppressWarnings("deprecation")
			@Override
    			public void onClick(View v) {
    				hairBitmap9 = BitmapFactory.decodeResource(getResources(), R.drawable.bm9); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap9;
                    faceView.invalidate();
    				
    			}
    		});
         
         hairThumb10.setOnClickListener(new OnClickListener() {
   			
   			@SuppressWarnings("deprecation")
			@Override
   			public void onClick(View v) {
   				hairBitmap10 = BitmapFactory.decodeResource(getResources(), R.drawable.bm10); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap10;
                    faceView.invalidate();
   				
   			}
   		});
         
         hairThumb11.setOnClickListener(new OnClickListener() {
     			
     			@SuppressWarnings("deprecation")
			@Override
     			public void onClick(View v) {
     				// Thumbnails 11 to 14 store their bitmap in the hairBitmap1 slot because there
     				// are only ten static slots; the overlay shown is still bm11 to bm14.
     				hairBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.bm11); 
                     
                     faceView.hairImage.recycle();
                     faceView.hairImage = hairBitmap1;
                     faceView.invalidate();
     				
     			}
     		});
         
         hairThumb12.setOnClickListener(new OnClickListener() {
    			
    			@SuppressWarnings("deprecation")
			@Override
    			public void onClick(View v) {
    				hairBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.bm12); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap1;
                    faceView.invalidate();
    				
    			}
    		});
         
         hairThumb13.setOnClickListener(new OnClickListener() {
   			
   			@SuppressWarnings("deprecation")
			@Override
   			public void onClick(View v) {
   				hairBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.bm13); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap1;
                    faceView.invalidate();
   				
   			}
   		});
         
         hairThumb14.setOnClickListener(new OnClickListener() {
     			
     			@SuppressWarnings("deprecation")
			@Override
     			public void onClick(View v) {
     				hairBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.bm14); 
                     
                     faceView.hairImage.recycle();
                     faceView.hairImage = hairBitmap1;
                     faceView.invalidate();
     				
     			}
     		});
         
         //STYLE THUMBS
         styleThumb1.setOnClickListener(new OnClickListener() {
 			
 			@SuppressWarnings("deprecation")
			@Override
 			public void onClick(View v) {
 				// Style thumbnails follow the same decode, recycle, assign and invalidate order as
 				// the hair thumbnails, and share the same ten static slots.
 				hairBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.bmm1); 
                 
                 faceView.hairImage.recycle();
                 faceView.hairImage = hairBitmap1;
                 faceView.invalidate();
 				
 			}
 		});
         
      styleThumb2.setOnClickListener(new OnClickListener() {
  			
  			@SuppressWarnings("deprecation")
			@Override
  			public void onClick(View v) {
  				hairBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.bmm2); 
                   
                   faceView.hairImage.recycle();
                   faceView.hairImage = hairBitmap2;
                   faceView.invalidate();
  				
  			}
  		});
      
      styleThumb3.setOnClickListener(new OnClickListener() {
   			
   			@SuppressWarnings("deprecation")
			@Override
   			public void onClick(View v) {
   				hairBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.bmm3); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap3;
                    faceView.invalidate();
   				
   			}
   		});
      
      styleThumb4.setOnClickListener(new OnClickListener() {
   			
   			@SuppressWarnings("deprecation")
			@Override
   			public void onClick(View v) {
   				hairBitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.bmm4); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap4;
                    faceView.invalidate();
   				
   			}
   		});
      
      styleThumb5.setOnClickListener(new OnClickListener() {
   			
   			@SuppressWarnings("deprecation")
			@Override
   			public void onClick(View v) {
   				hairBitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.bmm5); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap5;
                    faceView.invalidate();
   				
   			}
   		});
      
      styleThumb6.setOnClickListener(new OnClickListener() {
   			
   			@SuppressWarnings("deprecation")
			@Override
   			public void onClick(View v) {
   				hairBitmap6 = BitmapFactory.decodeResource(getResources(), R.drawable.bmm6); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap6;
                    faceView.invalidate();
   				
   			}
   		});
      
      styleThumb7.setOnClickListener(new OnClickListener() {
   			
   			@SuppressWarnings("deprecation")
			@Override
   			public void onClick(View v) {
   				hairBitmap7 = BitmapFactory.decodeResource(getResources(), R.drawable.bmm7); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap7;
                    faceView.invalidate();
   				
   			}
   		});
      
      styleThumb8.setOnClickListener(new OnClickListener() {
   			
   			@SuppressWarnings("deprecation")
			@Override
   			public void onClick(View v) {
   				hairBitmap8 = BitmapFactory.decodeResource(getResources(), R.drawable.bmm8); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap8;
                    faceView.invalidate();
   				
   			}
   		});
      
      styleThumb9.setOnClickListener(new OnClickListener() {
   			
   			@SuppressWarnings("deprecation")
			@Override
   			public void onClick(View v) {
   				hairBitmap9 = BitmapFactory.decodeResource(getResources(), R.drawable.bmm9); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap9;
                    faceView.invalidate();
   				
   			}
   		});
      
      styleThumb10.setOnClickListener(new OnClickListener() {
   			
   			@SuppressWarnings("deprecation")
			@Override
   			public void onClick(View v) {
   				hairBitmap10 = BitmapFactory.decodeResource(getResources(), R.drawable.bmm10); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap10;
                    faceView.invalidate();
   				
   			}
   		});
      
      styleThumb11.setOnClickListener(new OnClickListener() {
   			
   			@SuppressWarnings("deprecation")
			@Override
   			public void onClick(View v) {
   				// Style thumbnails 11 to 20 also reuse the hairBitmap1 slot while showing
   				// drawables bmm11 to bmm20.
   				hairBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.bmm11); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap1;
                    faceView.invalidate();
   				
   			}
   		});
      
      styleThumb12.setOnClickListener(new OnClickListener() {
   			
   			@SuppressWarnings("deprecation")
			@Override
   			public void onClick(View v) {
   				hairBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.bmm12); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap1;
                    faceView.invalidate();
   				
   			}
   		});
      
      styleThumb13.setOnClickListener(new OnClickListener() {
   			
   			@SuppressWarnings("deprecation")
			@Override
   			public void onClick(View v) {
   				hairBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.bmm13); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap1;
                    faceView.invalidate();
   				
   			}
   		});
      
      styleThumb14.setOnClickListener(new OnClickListener() {
   			
   			@SuppressWarnings("deprecation")
			@Override
   			public void onClick(View v) {
   				hairBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.bmm14); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap1;
                    faceView.invalidate();
   				
   			}
   		});
      
      styleThumb15.setOnClickListener(new OnClickListener() {
   			
   			@SuppressWarnings("deprecation")
			@Override
   			public void onClick(View v) {
   				hairBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.bmm15); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap1;
                    faceView.invalidate();
   				
   			}
   		});
      
      styleThumb16.setOnClickListener(new OnClickListener() {
   			
   			@SuppressWarnings("deprecation")
			@Override
   			public void onClick(View v) {
   				hairBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.bmm16); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap1;
                    faceView.invalidate();
   				
   			}
   		});
      
      styleThumb17.setOnClickListener(new OnClickListener() {
   			
   			@SuppressWarnings("deprecation")
			@Override
   			public void onClick(View v) {
   				hairBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.bmm17); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap1;
                    faceView.invalidate();
   				
   			}
   		});
      
      styleThumb18.setOnClickListener(new OnClickListener() {
   			
   			@SuppressWarnings("deprecation")
			@Override
   			public void onClick(View v) {
   				hairBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.bmm18); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap1;
                    faceView.invalidate();
   				
   			}
   		});
      
      styleThumb19.setOnClickListener(new OnClickListener() {
   			
   			@SuppressWarnings("deprecation")
			@Override
   			public void onClick(View v) {
   				hairBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.bmm19); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap1;
                    faceView.invalidate();
   				
   			}
   		});
      
      styleThumb20.setOnClickListener(new OnClickListener() {
   			
   			@SuppressWarnings("deprecation")
			@Override
   			public void onClick(View v) {
   				hairBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.bmm20); 
                    
                    faceView.hairImage.recycle();
                    faceView.hairImage = hairBitmap1;
                    faceView.invalidate();
   				
   			}
   		});
      
      // The connectivity result is taken once here; both the background load and the dialog's link
      // handlers depend on this single snapshot.
      internetChecker = new InternetChecker(getApplicationContext());
      connected = internetChecker.isConnectingToInternet();
      
      if (connected){
          // Started only when online; the string argument is not read by doInBackground.
          new AppsLoadTask().execute("");
      }
    
      
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancelled picker or camera, is only logged
        // and leaves the screen as it was.
        if (resultCode != RESULT_OK){ 
            Log.e("result", "BAD");
        }
        else
        {
            // Request 0 comes from the picker, whose Intent carries the chosen item's Uri in
            // getData().
            if (requestCode == 0) 
            {
                imageUri = data.getData();
     
                Bitmap bitmap;
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
				    options.inPreferredConfig = Bitmap.Config.RGB_565;
				    
					// The content resolver opens the Uri as a stream, and it is closed after
					// decoding. If decoding throws, the catch blocks only log and the stream is
					// left unclosed.
					InputStream in = getContentResolver().openInputStream(imageUri);
					bitmap = BitmapFactory.decodeStream(in, null, options);
					in.close();
					// An item that is not an image decodes to null and keeps the old photo.
					if (bitmap != null){
						faceView.image = bitmap;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				
                faceView.invalidate();
            }
            else
            if (requestCode == 1888) {
            	// For the camera the bitmap comes straight from the extras; if the extra is
            	// missing, image becomes null.
            	Bitmap photo = (Bitmap) data.getExtras().get("data"); 
            	faceView.image = photo;
            }
            // Redraws after either request so the new photo is shown; request 0 has already
            // invalidated once above.
            faceView.invalidate();
        }
    }
	
	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed()
	{
		// Any exception while building the dialog is caught and ignored. The activity is not
		// finished here because super.onBackPressed is never called; only the dialog's exit button
		// finishes it.
		try
        {
			
            // A new Dialog is built on every back press, and the field is reassigned so cancel and
            // exit dismiss this instance.
            exitDialog = new Dialog(this);

            // not show title bar
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.setContentView(R.layout.exit_layout);
            // A non-cancelable dialog ignores the back key and outside touches, so it closes only
            // through the cancel or exit buttons.
            exitDialog.setCancelable(false);
            exitDialog.show();

            RelativeLayout rootLayout = (RelativeLayout) exitDialog.findViewById(R.id.rootLayout);
            
            LinearLayout appsLayout = (LinearLayout) exitDialog.findViewById(R.id.appsbg);
            
            ImageView cancel =  (ImageView) exitDialog.findViewById(R.id.cancel);
            ImageView exit =  (ImageView) exitDialog.findViewById(R.id.exit);
            
		    ImageView app1 =  (ImageView) exitDialog.findViewById(R.id.app1);
		    ImageView app2 =  (ImageView) exitDialog.findViewById(R.id.app2);
		    
		    TextView app1n =  (TextView) exitDialog.findViewById(R.id.app1name);
		    TextView app2n =  (TextView) exitDialog.findViewById(R.id.app2name);
		    
            
            // Shuffling in place changes the shared static list, so each back press can show a
            // different pair of entries at indexes 0 and 1.
            if (appEntries !=null && appEntries.size()>1){
            	Collections.shuffle(appEntries);
            }
		    
		    // Names are set only when at least two entries exist; otherwise the labels keep
		    // whatever text the layout gives them.
		    if (appEntries !=null && appEntries.size()>=2){
            	app1n.setText(appEntries.get(0).getAppName());
            	app2n.setText(appEntries.get(1).getAppName());
		    }
            
            
            // On a 720 by 1280 screen the dialog root is 720*450/480 = 675 by 1280*750/800 = 1200
            // pixels.
            FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(HairStyleActivity.screenWidth*450/480, HairStyleActivity.screenHeight*750/800);
            rootLayout.setLayoutParams(rootParams);
            // Exit is 450 by 184 on a 720 by 1280 screen, placed 90 from the left and 840 from the
            // top. Cancel below has the same size with a top margin of 1000, so the two stack
            // without overlap.
            RelativeLayout.LayoutParams exitParams = new RelativeLayout.LayoutParams(HairStyleActivity.screenWidth*300/480, HairStyleActivity.screenHeight*115/800);
            exitParams.setMargins(HairStyleActivity.screenWidth*60/480, HairStyleActivity.screenHeight*525/800, 0, 0);
            exit.setLayoutParams(exitParams);
            RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(HairStyleActivity.screenWidth*300/480, HairStyleActivity.screenHeight*115/800);
            cancelParams.setMargins(HairStyleActivity.screenWidth*60/480, HairStyleActivity.screenHeight*625/800, 0, 0);
            cancel.setLayoutParams(cancelParams);
            
            // Width equals the screen and height is width divided by 1.1, truncated: 720 gives
            // 654. Side margins are width/50 with integer division, 14 for 720.
            RelativeLayout.LayoutParams appsParams = new RelativeLayout.LayoutParams(HairStyleActivity.screenWidth,(int)(HairStyleActivity.screenWidth/1.1));
            appsParams.setMargins(HairStyleActivity.screenWidth/50, 0, HairStyleActivity.screenWidth/50, 0);
            appsLayout.setLayoutParams(appsParams);
            
            //MORE APPS
            if (connected){
            // Icon size is a square of height/4.5: 1280 gives 284. Left margin width/20 is 36 and
            // top margin width/9 is 80. These sizes are applied only when online.
            RelativeLayout.LayoutParams app1Params = new RelativeLayout.LayoutParams((int)(HairStyleActivity.screenHeight/4.5), (int)(HairStyleActivity.screenHeight/4.5));
            app1Params.setMargins(HairStyleActivity.screenWidth/20 , HairStyleActivity.screenWidth/9, 0, 0);
            app1.setLayoutParams(app1Params);
            
            RelativeLayout.LayoutParams app2Params = new RelativeLayout.LayoutParams((int)(HairStyleActivity.screenHeight/4.5), (int)(HairStyleActivity.screenHeight/4.5));
            // The second icon sits height/3.5 below the first. For 720 by 1280 that is (int)(80 +
            // 365.71) = 445 from the top.
            app2Params.setMargins(HairStyleActivity.screenWidth/20 , (int)(HairStyleActivity.screenWidth/9+HairStyleActivity.screenHeight/3.5), 0, 0);
            app2.setLayoutParams(app2Params);
            }
            // Labels are width/3 by height/5, 240 by 256 for 720 by 1280, and are sized whether or
            // not the device is online.
            RelativeLayout.LayoutParams app1nParams = new RelativeLayout.LayoutParams(HairStyleActivity.screenWidth/3,HairStyleActivity.screenHeight/5);
            // Each label starts just right of its icon: (int)(36 + 284.44) = 320. It is height/20
            // lower than the icon: 80 + 64 = 144 for the first label and 509 for the second.
            app1nParams.setMargins((int)(HairStyleActivity.screenWidth/20 + HairStyleActivity.screenHeight/4.5), HairStyleActivity.screenWidth/9 + HairStyleActivity.screenHeight/20, 0, 0);
            app1n.setLayoutParams(app1nParams);
            
            RelativeLayout.LayoutParams app2nParams = new RelativeLayout.LayoutParams(HairStyleActivity.screenWidth/3,HairStyleActivity.screenHeight/5);
            app2nParams.setMargins((int)(HairStyleActivity.screenWidth/20 + HairStyleActivity.screenHeight/4.5), (int)(HairStyleActivity.screenWidth/9 + HairStyleActivity.screenHeight/3.5 + HairStyleActivity.screenHeight/20), 0, 0);
            app2n.setLayoutParams(app2nParams);
            
            // Icon bitmaps come from the same two entries whose names were set above, so picture
            // and label match after the shuffle.
            if (appEntries !=null && appEntries.size()>=2){
            	app1.setImageBitmap(appEntries.get(0).getImage());
    		    app2.setImageBitmap(appEntries.get(1).getImage());
		    }
            
            // Both icons share one Animation object, so they pulse in step.
            app1.startAnimation(pulseAnimation);
            app2.startAnimation(pulseAnimation);
            
            // Links are attached only when online with at least two entries; in any other case
            // tapping an icon or label does nothing.
            if (connected && appEntries !=null && appEntries.size()>=2){
            
        	app1.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				// The handlers test the same conditions again when tapped and open the entry's
    				// URL with ACTION_VIEW, in whatever app handles that URL.
    				if(connected){
    					if(appEntries !=null && appEntries.size()>0){
    				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appEntries.get(0).getAppUrl()));
    				startActivity(browserIntent);
    					}
    				}
    			}
    		});
            
            app2.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				if(connected){
    					if(appEntries !=null && appEntries.size()>=2){
    				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appEntries.get(1).getAppUrl()));
    				startActivity(browserIntent);
    					}
    				}
    			}
    		});
            
            app1n.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				if(connected){
    					if(appEntries !=null && appEntries.size()>0){
    				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appEntries.get(0).getAppUrl()));
    				startActivity(browserIntent);
    					}
    				}
    			}
    		});
            
            app2n.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				if(connected){
    					if(appEntries !=null && appEntries.size()>=2){
    				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appEntries.get(1).getAppUrl()));
    				startActivity(browserIntent);
    					}
    				}
    			}
    		});
            
            }

            cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v)
                {                   
                    // Cancel only closes the dialog, leaving the activity and its photo as they
                    // were.
                    exitDialog.dismiss();
                }
            });

            exit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v)
                {                   
                    // The dialog is dismissed before finish() so the window is gone when the
                    // activity is finished.
                    exitDialog.dismiss();
                    finish();
                }
            });
        } catch (Exception ex)
        {

        }
	}

	/**
	 * Inner, non-static task, so it holds a reference to the activity. Only doInBackground is
	 * overridden, so the returned Boolean is not used by this class.
	 */
	final class AppsLoadTask extends AsyncTask<String, Void, Boolean>
	{
	    @Override
	    protected Boolean doInBackground(String... args)
	    {
	        try
	        {
	            // The parse runs on the AsyncTask worker thread, so network or parsing work stays
	            // off the UI thread.
	            new AppListParser().parseXmlData("http://apps.example/app.xml");
	        } catch (Exception e)
	        {
	            // Any exception from the parse ends the task with false instead of crashing the
	            // worker thread.
	            return false;
	        }

	        return true;
	    }
	}
}
