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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);

	@Before
	public void setUp() {
		for (int x = 0; x < 300; x++)
			for (int y = 0; y < 300; y++)
				photo.setPixel(x, y, Color.rgb(x * 255 / 299, y * 255 / 299, (x + y) % 256));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	SelectOption launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SelectOption.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SelectOption.class, intent).setup().get();
	}

	// launcher, camera photo, frame number n, edit screen
	PictureMenu open(int n) {
		SelectOption start = launch();
		start.findViewById(R.id.camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(start).getNextStartedActivityForResult();
		shadowOf(start).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		Frames frames = Robolectric.buildActivity(Frames.class, shadowOf(start).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) frames.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(n), n, n);
		return Robolectric.buildActivity(PictureMenu.class, shadowOf(frames).getNextStartedActivity()).setup().get();
	}

	static Bitmap shown(Activity a, int id) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void galleryAndCameraPhotosReachTheChosenFrame() throws Exception {
		File png = File.createTempFile("photo", ".png");
		FileOutputStream out = new FileOutputStream(png);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		SelectOption start = launch();
		start.findViewById(R.id.gallery).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(start).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(start).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertEquals(Frames.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(CommonResources.bmA.sameAs(photo));

		PictureMenu menu = open(1);
		assertSame(photo, CommonResources.bmA);
		assertTrue(shown(menu, R.id.mainimg).sameAs(photo));
		assertEquals(Color.rgb(0xF9, 0xA8, 0x25), shown(menu, R.id.frameimg).getPixel(2, 2));
	}
}
