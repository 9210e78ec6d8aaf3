/*
 * Drives the app through Robolectric from the launcher intent. A synthetic 300x300 gradient photo
 * is fed in as the camera result, a frame is tapped in the grid, and the edit screen started by
 * that tap is built and inspected. No activity starts on its own; each next started intent is read
 * from the shadow and built by hand. The tests cover the gallery path, menu switching, every
 * effect button, filter arithmetic on one pixel, drag and rotation, saving to public or private
 * storage, and the share intent.
 */
package jad.photo.funia.hoarding.frames;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);

	@Before
	public void setUp() {
		// Red rises with x, green with y and blue with (x + y) % 256, so no region is flat and
		// every effect tested changes the photo.
		for (int x = 0; x < 300; x++)
			for (int y = 0; y < 300; y++)
				photo.setPixel(x, y, Color.rgb(x * 255 / 299, y * 255 / 299, (x + y) % 256));
		// Storage counts as mounted unless a test overrides it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	SelectOption launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Checks that the manifest's launcher entry is SelectOption.
		assertEquals(SelectOption.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SelectOption.class, intent).setup().get();
	}

	// launcher, camera photo, frame number n, edit screen
	PictureMenu open(int n) {
		SelectOption start = launch();
		start.findViewById(R.id.camera).performClick();
		Intent camera = shadowOf(start).getNextStartedActivity();
		// Delivers the photo the way a camera does, as the "data" extra of an OK result.
		shadowOf(start).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		Frames frames = Robolectric.buildActivity(Frames.class, shadowOf(start).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) frames.findViewById(R.id.gridview);
		// Taps the item at position n, with id n as well; Frames forwards the position as the "id"
		// extra.
		grid.performItemClick(grid.getChildAt(n), n, n);
		return Robolectric.buildActivity(PictureMenu.class, shadowOf(frames).getNextStartedActivity()).setup().get();
	}

	static Bitmap shown(Activity a, int id) {
		// Expects the ImageView to hold a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void galleryAndCameraPhotosReachTheChosenFrame() throws Exception {
		File png = File.createTempFile("photo", ".png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the decoded gallery photo equals photo pixel for pixel; sameAs is
		// used because it is a new object.
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		SelectOption start = launch();
		start.findViewById(R.id.gallery).performClick();
		Intent pick = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(start).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertEquals(Frames.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(CommonResources.bmA.sameAs(photo));

		PictureMenu menu = open(1);
		// open() goes through the camera path again, which puts this very object back in bmA.
		assertSame(photo, CommonResources.bmA);
		assertTrue(shown(menu, R.id.mainimg).sameAs(photo));
		// A pixel near the corner of the frame view must have a fixed colour for frame 1, so the
		// tapped frame is the one shown.
		assertEquals(Color.rgb(0xF9, 0xA8, 0x25), shown(menu, R.id.frameimg).getPixel(2, 2));
	}

	@Test
	public void menuButtonsSwitchBarsAndScreens() {
		PictureMenu menu = open(0);
		View edit = menu.findViewById(R.id.editmenu), bar = menu.findViewById(R.id.effectviewmenu);
		menu.findViewById(R.id.effects).performClick();
		assertEquals(View.GONE, edit.getVisibility());
		assertEquals(View.VISIBLE, bar.getVisibility());
		menu.findViewById(R.id.done).performClick();
		assertEquals(View.VISIBLE, edit.getVisibility());
		assertEquals(View.GONE, bar.getVisibility());
		menu.findViewById(R.id.frame).performClick();
		assertEquals(Frames.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.home).performClick();
		Intent home = shadowOf(menu).getNextStartedActivity();
		assertEquals(SelectOption.class.getName(), home.getComponent().getClassName());
		// The flags must be exactly CLEAR_TOP, with nothing else set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());

		Bitmap thumb = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// Request code 1888 sent to the edit screen shows the returned bitmap itself as the main
		// image.
		shadowOf(menu).callOnActivityResult(1888, Activity.RESULT_OK, new Intent().putExtra("data", thumb));
		assertSame(thumb, shown(menu, R.id.mainimg));
	}

	@Test
	public void everyEffectButtonFiltersThePhotoNotThePreviousEffect() {
		PictureMenu menu = open(0);
		// The effect buttons sit in the first child of the effect bar's second child.
		ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) menu.findViewById(R.id.effectviewmenu)).getChildAt(1)).getChildAt(0);
		assertEquals(32, row.getChildCount());
		Bitmap before = null;
		for (int i = 0; i < 32; i++) {
			row.getChildAt(i).performClick();
			Bitmap now = shown(menu, R.id.mainimg);
			if (i == 0) {
				// The first button restores the original photo object itself, not a filtered copy.
				assertSame(CommonResources.bmA_original, now);
				continue;
			}
			assertFalse(now.sameAs(photo));
			// Each output must differ from the one before it, so no button repeats the previous
			// effect; a copy is kept as the reference for the next step.
			assertFalse(CommonResources.lastcreateimage.sameAs(before));
			before = CommonResources.lastcreateimage.copy(Bitmap.Config.ARGB_8888, false);
		}
		menu.findViewById(R.id.effect_invert).performClick();
		menu.findViewById(R.id.effect_grayscale).performClick();
		// Invert followed by greyscale must equal greyscale of the untouched photo, which shows
		// that effects start from the original photo, not from the last result.
		assertTrue(shown(menu, R.id.mainimg).sameAs(new ImageFilters().applyGreyscaleEffect(photo)));
	}

	@Test
	public void filterRules() {
		Bitmap src = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		src.setPixel(0, 0, Color.rgb(250, 100, 10));
		ImageFilters f = new ImageFilters();
		// From (250, 100, 10): invert gives 255 minus each channel, grey is 134.59 rounded to 135,
		// and brightness 80 clamps 330 to 255.
		assertEquals(Color.rgb(5, 155, 245), f.applyInvertEffect(src).getPixel(0, 0));
		assertEquals(Color.rgb(135, 135, 135), f.applyGreyscaleEffect(src).getPixel(0, 0));
		assertEquals(Color.rgb(250, 0, 0), f.applyColorFilterEffect(src, 255, 0, 0).getPixel(0, 0));
		assertEquals(Color.rgb(255, 180, 90), f.applyBrightnessEffect(src, 80).getPixel(0, 0));
		// The source pixel is unchanged after all four filters.
		assertEquals(Color.rgb(250, 100, 10), src.getPixel(0, 0));
	}

	/**
	 * Builds an event with one pointer per x, y pair, with ids 0, 1, ... in order.
	 */
	static MotionEvent touch(int action, float... xy) {
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[p.length];
		for (int i = 0; i < p.length; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = xy[2 * i];
			c[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, p.length, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void oneFingerDragsTwoFingersRotate() {
		PictureMenu menu = open(0);
		ImageView img = (ImageView) menu.findViewById(R.id.mainimg);
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 40));
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 60, 40));
		float[] m = new float[9];
		img.getImageMatrix().getValues(m);
		// A drag from (10,10) to (60,40) must move the image by the finger's offset, 50 by 30.
		assertEquals(50, m[Matrix.MTRANS_X], 0.01);
		assertEquals(30, m[Matrix.MTRANS_Y], 0.01);

		img.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// Pointer index 1 is packed into the action, so getActionMasked yields POINTER_DOWN for
		// the second finger.
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100));
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 50, 150, 150));
		img.getImageMatrix().getValues(m);
		// The fingers turn from horizontal to vertical, so the rotation read from the matrix must
		// be 90 degrees.
		assertEquals(90, Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])), 0.01);
	}

	/**
	 * Clicks save, presses the dialog button and runs the main looper so posted work finishes; the
	 * result is the file at PictureMenu.path, or null.
	 */
	File save(PictureMenu menu, int button) {
		menu.findViewById(R.id.save).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return PictureMenu.path == null ? null : new File(PictureMenu.path);
	}

	@Test
	public void saveWritesTheFramedPhotoAndShareSendsIt() {
		PictureMenu menu = open(2);
		File png = save(menu, AlertDialog.BUTTON_POSITIVE);
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Frames/Saved");
		// With storage mounted, the file goes under DCIM in Frames/Saved.
		assertEquals(dir, png.getParentFile());
		Bitmap saved = BitmapFactory.decodeFile(png.getPath());
		View frame = menu.findViewById(R.id.fl_lastimage);
		// The saved image has the size of the frame view; at (150,150) it must hold the photo's
		// own pixel, and near the corner a fixed frame colour.
		assertEquals(frame.getWidth(), saved.getWidth());
		assertEquals(frame.getHeight(), saved.getHeight());
		assertEquals(Color.rgb(0x15, 0x65, 0xC0), saved.getPixel(2, 2));
		assertEquals(photo.getPixel(150, 150), saved.getPixel(150, 150));

		// A successful save starts ShareImage with the file's path.
		Intent open = shadowOf(menu).getNextStartedActivity();
		assertEquals(png.getPath(), open.getStringExtra("path"));
		ShareImage share = Robolectric.buildActivity(ShareImage.class, open).setup().get();
		assertTrue(shown(share, R.id.shareimg).sameAs(saved));
		share.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		// The chooser carries the send intent in its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(png), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void saveGoesToThePrivateFolderWithoutStorageAndCancelWritesNothing() throws Exception {
		// Without external storage, the file goes to the app's private Frames directory instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		PictureMenu menu = open(0);
		// path is static, so it is cleared first; otherwise a null result after cancel could not
		// show that nothing was written.
		PictureMenu.path = null;
		assertNull(save(menu, AlertDialog.BUTTON_NEGATIVE));
		assertNull(shadowOf(menu).getNextStartedActivity());
		File png = save(menu, AlertDialog.BUTTON_POSITIVE);
		assertEquals(new File(menu.getDir("Frames", 0), "Saved"), png.getParentFile());
		assertTrue(png.length() > 0);
		assertNotNull(shadowOf(menu).getNextStartedActivity());

		// a failed write opens no share screen
		png.delete();
		// Replaces the Saved directory with a plain file, so the next write fails.
		assertTrue(png.getParentFile().delete() && png.getParentFile().createNewFile());
		save(menu, AlertDialog.BUTTON_POSITIVE);
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertEquals("Could not save", ShadowToast.getTextOfLatestToast());
	}
}
