/*
 * Shows a photo inside a chosen frame, applies fixed-parameter filters to it and saves the
 * composed result as a PNG. onCreate picks the save folder, locks the screen to landscape and
 * wires the toolbar. When the intent carries "id", it shows the frame from ImageAdapter and loads
 * CommonResources.bmA into bitmapA. Every filter in buttonClicked starts again from bitmapA, so
 * effects never stack. saveBitmap shows the filtered bitmap and stores a snapshot of the frame
 * layout in CommonResources.lastcreateimage. The save button takes a fresh snapshot, asks for
 * confirmation, writes a timestamped PNG, notifies the media scanner and opens ShareImage with the
 * file path.
 */
package jad.photo.funia.hoarding.frames;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PictureMenu extends Activity {
	/**
	 * Static, so the instance shared with onActivityResult and saveBitmap is the one most recently
	 * found in onCreate.
	 */
	static ImageView mainimg;
	ImageView done, save, frame,reflaction,effects,blur,brigtness,contrast,home;
	static Bitmap bitmap;
	static Boolean for_reflection = false;
	public static final double FULL_CIRCLE_DEGREE = 360;
	public static final double HALF_CIRCLE_DEGREE = 180;
	public static final double RANGE = 256;
	public static final double PI = 3.14159;
	String curentDateandTime;
	/**
	 * Holds the bitmap that the last confirmed save wrote to disk.
	 */
	static Bitmap mysave;
	/**
	 * Holds the snapshot that saveBitmap takes after each filter.
	 */
	static Bitmap sharebitmap;
	boolean isPresent;
	TextView saturation,sephia,posterize,color_change,grayscale;

	LinearLayout layout_blur,layout_bri,layout_contrast,layout_sephia,layout_Grayscale,
	layout_posterize,layout_color,layout_reflection,layout_hue,effectviewmenu,editmenu;
	SeekBar seekBar_blur,seekBar_bri,seekBar_contrast,seekBar_saturation,seekBar_color,
	seekBar_sephia,seekBar_posterize,seekBar_Grayscale;
	Button btn_blur_ok , btn_bri_ok,btn_contrast_ok,btn_saturation_ok,btn_color_ok,btn_sephia_ok,btn_posterize_ok,btn_reflection_apply,btn_Grayscale_ok,
	btn_reflection_cancel,btn_Grayscale_cancel,btn_sephia_cancel;

	/**
	 * Set once in onCreate. ensureSDCardAccess and the save path both build on it.
	 */
	private File destination;
	/**
	 * Request code that onActivityResult matches before it reads a camera result.
	 */
	private static final int CAMERA_REQUEST = 1888;
	/**
	 * bitmapA is the input to every filter in buttonClicked. It is assigned only in onCreate, and
	 * only when the intent carries "id".
	 */
	Bitmap bitmap_grow,bitmap_original,bitmapA;

	/**
	 * Static path of the last file written; it is passed to ShareImage as the "path" extra.
	 */
	static String path;
	Uri mImageCaptureUri;
	Bitmap bit_origional;
	FrameLayout lastimage;

	Boolean selectimgflg = false;

	@SuppressLint({ "NewApi", "ShowToast" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.picture_menu);
		// Only the MEDIA_MOUNTED state counts as present, so a read-only mount also falls through
		// to the app-private folder.
		isPresent = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (isPresent) {
			// The folder is DCIM/<account_name>/<folder_name>. mkdirs creates any missing parents,
			// and its result is ignored here because ensureSDCardAccess checks again before each
			// save.
			destination = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+"/" + getString(R.string.account_name) + "/" + getString(R.string.folder_name));

			if (!destination.exists())
				destination.mkdirs();
		} else {
			// getDir takes a plain name inside app-private storage (no path separator), so the
			// folder is made inside the account dir.
			destination = new File(getDir(getString(R.string.account_name), 0), getString(R.string.folder_name));
			destination.mkdirs();

		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// editmenu and effectviewmenu are toggled so only one of them is visible. lastimage is the
		// layout whose drawing cache becomes the saved image, so the frame overlay and the photo
		// are captured together.
		editmenu = (LinearLayout)findViewById(R.id.editmenu);
		effectviewmenu = (LinearLayout)findViewById(R.id.effectviewmenu);
		lastimage = (FrameLayout)findViewById(R.id.fl_lastimage);
		
		effects=(ImageView)findViewById(R.id.effects);
		// Hides the edit menu and shows the effects menu; the done button below reverses this.
		effects.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editmenu.setVisibility(View.GONE);
				effectviewmenu.setVisibility(View.VISIBLE);
			}
		});
		
		mainimg = (ImageView) findViewById(R.id.mainimg);

		mainimg.setOnTouchListener(new TouchWithRotate());

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		frame = (ImageView) findViewById(R.id.frame);

		frame.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(PictureMenu.this, Frames.class);
				startActivity(i);
			}
		});

		done = (ImageView) findViewById(R.id.done);

		done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				editmenu.setVisibility(View.VISIBLE);
				effectviewmenu.setVisibility(View.GONE);
			}
		});

		// getInt returns 0 for a missing key, so get() is checked first. Otherwise a missing id
		// would be treated as frame 0. position must be a valid index into mThumbIds.
		if (bundle.get("id") != null) {
			int position = bundle.getInt("id");
			Log.i("pos", "" + position);
			ImageAdapter imageAdapter = new ImageAdapter(this);
			ImageView frameimg = (ImageView) findViewById(R.id.frameimg);

			frameimg.setImageResource(imageAdapter.mThumbIds[position]);
			Log.i("frameset", "frame");

			// The photo comes from the shared CommonResources.bmA, which is set outside this
			// class.
			bitmapA = CommonResources.bmA;
			mainimg.setImageBitmap(bitmapA);
		}

		save = (ImageView) findViewById(R.id.save);
		save.setOnClickListener(new OnClickListener() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				// The cache must be enabled before building it, so that getDrawingCache returns a
				// bitmap of the whole FrameLayout. The snapshot is taken before the dialog opens,
				// so the saved picture is what was on screen at the moment of the tap.
				lastimage.setDrawingCacheEnabled(true);
				lastimage.buildDrawingCache();
				Bitmap bm = lastimage.getDrawingCache();
				CommonResources.lastcreateimage = bm;
				// Save or cancel

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						PictureMenu.this);

				// set title
				alertDialogBuilder.setTitle("Save");

				// set dialog message
				alertDialogBuilder
						.setMessage("Would you like to save?")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									// Does nothing if the save folder can neither be found nor
									// created; in that case no toast is shown either.
									public void onClick(
											DialogInterface dialog, int id) {

										// Save functionality

										if (ensureSDCardAccess()) { // check SD
																	// card is
																	// unmounted
																	// or not
																	// correctly
																	// initialized
																	// for app
																	// to save
																	// images

											System.runFinalization();
											Runtime.getRuntime().gc();
											System.gc();

											// The name has a resolution of one second. Two saves
											// within the same second get the same name, and the
											// second write replaces the first file.
											SimpleDateFormat sdf = new SimpleDateFormat(
													"yyyyMMdd_HHmmss");
											curentDateandTime = sdf
													.format(new Date());
											// File.toString gives the folder path, so a name such
											// as 20xx0101_120000.png ends up inside destination.
											path = destination
													+ "/"
													+ curentDateandTime
													+ ".png";

											FileOutputStream fos = null;

											try {
												System.runFinalization();
												Runtime.getRuntime().gc();
												System.gc();

												// If the file cannot be opened, the
												// FileNotFoundException is an IOException, so it is
												// handled by the toast below.
												fos = new FileOutputStream(path);
												mysave = CommonResources.lastcreateimage;

												// compress returning false is turned into an
												// IOException, so a failed write shows the toast and
												// never opens the share screen. PNG is lossless, so
												// the quality value of 100 has no effect.
												if (!mysave.compress(
														Bitmap.CompressFormat.PNG,
														100, fos))
													throw new IOException("PNG not written");

												// The stream is closed before the scan broadcast so
												// the file is complete when the scanner reads it.
												// The second close in finally does nothing more on
												// an already closed stream.
												fos.close();

												// after save
												sendBroadcast(new Intent(
														Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
														Uri.fromFile(new File(path))));

												// The share screen opens only for a file this save wrote.
												Intent intent = new Intent(
														PictureMenu.this,
														ShareImage.class);
												intent.putExtra("path", path);
												startActivity(intent);

											} catch (IOException e) {
												// A failed save only shows a toast; mysave may
												// already point at the snapshot.
												Toast.makeText(PictureMenu.this, "Could not save", Toast.LENGTH_SHORT).show();
											} finally {
												// Closes the stream on paths where compress or the
												// constructor failed midway.
												if (fos != null)
													try {
														fos.close();
													} catch (IOException e) {
													}
											}
										}

									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// if this button is clicked, just close
										// the dialog box and do nothing
										dialog.dismiss();
									}
								});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			}
		});
		home=(ImageView)findViewById(R.id.home);
		home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(PictureMenu.this,SelectOption.class);
				// With CLEAR_TOP, an existing SelectOption in the task is brought to the front,
				// and the activities above it, this one included, are finished.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
	}
	
	/**
	 * The public void signature taking a View fits an XML onClick binding. It dispatches on the
	 * clicked view's id, runs one ImageFilters call on bitmapA with fixed arguments and hands the
	 * result to saveBitmap. An id that matches no branch only shows the toast.
	 */
	public void buttonClicked(View v){

		Toast.makeText(PictureMenu.this, "Processing...", Toast.LENGTH_SHORT).show();
		ImageFilters imgFilter = new ImageFilters();
		// The original image is shown directly without going through saveBitmap, so
		// CommonResources.lastcreateimage keeps the previous snapshot.
		if(v.getId() == R.id.original){
			bitmap_original = CommonResources.bmA_original;
			mainimg.setImageBitmap(bitmap_original);
		}else if(v.getId() == R.id.effect_black){
	        Bitmap ret = imgFilter.applyBlackFilter(bitmapA);
	        saveBitmap(ret,"effect_black");
		}else if(v.getId() == R.id.effect_boost_1){
	        Bitmap ret = imgFilter.applyBoostEffect(bitmapA,1,40);
	        saveBitmap(ret,"effect_boost_1");
		}else if(v.getId() == R.id.effect_boost_2){
	        Bitmap ret = imgFilter.applyBoostEffect(bitmapA,2,30);
	        saveBitmap(ret,"effect_boost_2");
		}else if(v.getId() == R.id.effect_boost_3){
	        Bitmap ret = imgFilter.applyBoostEffect(bitmapA,3,67);
	        saveBitmap(ret,"effect_boost_3");
		}else if(v.getId() == R.id.effect_brightness){
	        Bitmap ret = imgFilter.applyBrightnessEffect(bitmapA, 80);
	        saveBitmap(ret,"effect_brightness");
		}else if(v.getId() == R.id.effect_color_red){
	        // The three arguments are red, green and blue levels; each of the three colour
	        // branches sets a single channel to 255.
	        Bitmap ret = imgFilter.applyColorFilterEffect(bitmapA, 255, 0, 0);
	        saveBitmap(ret,"effect_color_red");
		}else if(v.getId() == R.id.effect_color_green){
	        Bitmap ret = imgFilter.applyColorFilterEffect(bitmapA, 0, 255, 0);
	        saveBitmap(ret,"effect_color_green");
		}else if(v.getId() == R.id.effect_color_blue){
	        Bitmap ret = imgFilter.applyColorFilterEffect(bitmapA, 0, 0, 255);
	        saveBitmap(ret,"effect_color_blue");
		}else if(v.getId() == R.id.effect_color_depth_64){
	        // The two colour-depth branches differ only in the value passed, 64 or 32.
	        Bitmap ret = imgFilter.applyDecreaseColorDepthEffect(bitmapA, 64);
	        saveBitmap(ret,"effect_color_depth_64");
		}else if(v.getId() == R.id.effect_color_depth_32){
	        Bitmap ret = imgFilter.applyDecreaseColorDepthEffect(bitmapA, 32);
	        saveBitmap(ret,"effect_color_depth_32");
		}else if(v.getId() == R.id.effect_contrast){
	        Bitmap ret = imgFilter.applyContrastEffect(bitmapA, 70);
	        saveBitmap(ret,"effect_contrast");
		}else if(v.getId() == R.id.effect_emboss){
	        Bitmap ret = imgFilter.applyEmbossEffect(bitmapA);
	        saveBitmap(ret,"effect_emboss");
		}else if(v.getId() == R.id.effect_engrave){
	        Bitmap ret = imgFilter.applyEngraveEffect(bitmapA);
	        saveBitmap(ret,"effect_engrave");
		}else if(v.getId() == R.id.effect_flea){
	        Bitmap ret = imgFilter.applyFleaEffect(bitmapA);
	        saveBitmap(ret,"effect_flea");
		}else if(v.getId() == R.id.effect_gaussian_blue){
	        Bitmap ret = imgFilter.applyGaussianBlurEffect(bitmapA);
	        saveBitmap(ret,"effect_gaussian_blue");
		}else if(v.getId() == R.id.effect_gamma){
	        Bitmap ret = imgFilter.applyGammaEffect(bitmapA, 1.8, 1.8, 1.8);
	        saveBitmap(ret,"effect_gamma");
		}else if(v.getId() == R.id.effect_grayscale){
	        Bitmap ret = imgFilter.applyGreyscaleEffect(bitmapA);
	        saveBitmap(ret,"effect_grayscale");
		}else if(v.getId() == R.id.effect_hue){
	        Bitmap ret = imgFilter.applyHueFilter(bitmapA,2);
	        saveBitmap(ret,"effect_hue");
		}else if(v.getId() == R.id.effect_invert){
	        Bitmap ret = imgFilter.applyInvertEffect(bitmapA);
	        saveBitmap(ret,"effect_invert");
		}else if(v.getId() == R.id.effect_mean_remove){
	        Bitmap ret = imgFilter.applyMeanRemovalEffect(bitmapA);
	        saveBitmap(ret,"effect_mean_remove");
		}else if(v.getId() == R.id.effect_round_corner){
	        Bitmap ret = imgFilter.applyRoundCornerEffect(bitmapA,45);
	        saveBitmap(ret,"effect_round_corner");
		}else if(v.getId() == R.id.effect_saturation){
	        Bitmap ret = imgFilter.applySaturationFilter(bitmapA,1);
	        saveBitmap(ret,"effect_saturation");
		}else if(v.getId() == R.id.effect_sepia){
	        // The three sepia branches share the first value of 10 and vary the three factors that
	        // follow.
	        Bitmap ret = imgFilter.applySepiaToningEffect(bitmapA,10,1.5,0.6,0.12);
	        saveBitmap(ret,"effect_sepia");
		}else if(v.getId() == R.id.effect_sepia_green){
	        Bitmap ret = imgFilter.applySepiaToningEffect(bitmapA,10,0.88, 2.45, 1.43);
	        saveBitmap(ret,"effect_sepia_green");
		}else if(v.getId() == R.id.effect_sepia_blue){
	        Bitmap ret = imgFilter.applySepiaToningEffect(bitmapA,10,1.2, 0.87, 2.1);
	        saveBitmap(ret,"effect_sepia_blue");
		}else if(v.getId() == R.id.effect_smooth){
	        Bitmap ret = imgFilter.applySmoothEffect(bitmapA,100);
	        saveBitmap(ret,"effect_smooth");
		}else if(v.getId() == R.id.effect_sheding_cyan){
	        Bitmap ret = imgFilter.applyShadingFilter(bitmapA, Color.CYAN);
	        saveBitmap(ret,"effect_sheding_cyan");
		}else if(v.getId() == R.id.effect_sheding_yellow){
	        Bitmap ret = imgFilter.applyShadingFilter(bitmapA, Color.YELLOW);
	        saveBitmap(ret,"effect_sheding_yellow");
		}else if(v.getId() == R.id.effect_sheding_green){
	        Bitmap ret = imgFilter.applyShadingFilter(bitmapA, Color.GREEN);
	        saveBitmap(ret,"effect_sheding_green");
		}else if(v.getId() == R.id.effect_tint){
	        Bitmap ret = imgFilter.applyTintEffect(bitmapA,100);
	        saveBitmap(ret,"effect_tint");
		}else if(v.getId() == R.id.effect_watermark){
	        Bitmap ret = imgFilter.applyWaterMarkEffect(bitmapA,"photoframes.example", 200, 200, Color.GREEN, 80, 24, false);
	        saveBitmap(ret,"effect_watermark");
		}
		
	}
	
	// Shows the filtered bitmap and keeps a snapshot of the composed frame for sharing
	private void saveBitmap(Bitmap bmp, String fileName){
        try {
            mainimg.setImageBitmap(bmp);
			// The snapshot is taken right after the new bitmap is set, and it becomes the shared
			// lastcreateimage. A later save still captures its own fresh snapshot.
			lastimage.buildDrawingCache();
			sharebitmap = lastimage.getDrawingCache();

			CommonResources.lastcreateimage = sharebitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * Reports whether the folder that saves go to exists or could be created.
	 */
	private boolean ensureSDCardAccess() {
		// Returns true if the folder already exists; otherwise it returns whether mkdirs managed
		// to create it.
		return destination.exists() || destination.mkdirs();
	}

	/**
	 * Handles only a successful result for CAMERA_REQUEST. The returned "data" bitmap is shown,
	 * and bit_origional keeps a reference to the bitmap now drawn. Any exception, such as missing
	 * extras, is silently ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
			try {

				selectimgflg = true;

				Bitmap photo = (Bitmap) data.getExtras().get("data");
				mainimg.setImageBitmap(photo);
				bit_origional = ((BitmapDrawable) mainimg.getDrawable())
						.getBitmap();

			} catch (Exception e) {

			}

		}

	}

}
