package jad.photo.funia.hoarding.frames;

import android.graphics.Bitmap;

/**
 * Bitmaps shared between the screens: the chosen photo, its unfiltered copy and the composed
 * frame to save.
 */
public class CommonResources {
	/**
	 * SelectOption sets bmA and bmA_original to the same bitmap object.
	 */
	public static Bitmap bmA, bmA_original, lastcreateimage;
}
