/*
 * Starts the camera or the gallery picker for a result and turns the returned image into a Bitmap.
 * It stores that Bitmap in CommonResources as both the working and the original photo, then opens
 * the frame grid. A cancelled result, an unknown request code or a failed decode leaves photo
 * null, and the screen stays where it is.
 */
package jad.photo.funia.hoarding.frames;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

import java.io.FileNotFoundException;

/** Start screen: the photo comes from the camera or the gallery, then a frame is chosen. */
public class SelectOption extends Activity {
	/**
	 * These codes only tell the two results apart in onActivityResult.
	 */
	private static final int CAMERA_REQUEST = 1888;
	private static final int GALLERY_REQUEST = 1889;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_option);

		findViewById(R.id.camera).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
			}
		});
		findViewById(R.id.gallery).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_REQUEST);
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Bitmap photo = null;
		if (requestCode == CAMERA_REQUEST) {
			// Without an output location, the capture intent returns only a small bitmap in the
			// "data" extra.
			photo = (Bitmap) data.getExtras().get("data");
		} else if (requestCode == GALLERY_REQUEST) {
			try {
				// decodeStream returns null for data it cannot decode; a missing file is caught
				// instead. Either way photo stays null and the check below stops the flow.
				photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			} catch (FileNotFoundException e) {
			}
		}
		if (photo != null) {
			// Both fields get the same object, so bmA_original is the same reference as bmA, not a
			// separate copy.
			CommonResources.bmA = photo;
			CommonResources.bmA_original = photo;
			startActivity(new Intent(this, Frames.class));
		}
	}
}
