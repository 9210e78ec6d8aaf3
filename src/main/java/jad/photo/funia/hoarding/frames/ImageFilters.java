/*
 * Implements the edit screen's effects as instance methods that share no state, built on three
 * helpers. map runs a Pixel lambda over a row-major copy of the source's pixels, hsv rewrites one
 * HSV component of each pixel, and convolute applies a 3x3 kernel. All three read through pixels()
 * and wrap their array with bitmap(). Round corners and the watermark draw through a Canvas
 * instead.
 */
package jad.photo.funia.hoarding.frames;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.Random;

/**
 * The effects of the edit screen. Each returns a new ARGB bitmap of the source's size and leaves
 * the source untouched; channels are clamped to 0..255 and alpha is kept.
 */
public class ImageFilters {

	/**
	 * Gets one pixel's unpacked channels and returns the packed colour; lambdas whose channels can
	 * leave 0..255 must pack through argb so they are clamped.
	 */
	interface Pixel {
		int map(int a, int r, int g, int b);
	}

	/**
	 * Rounds to the nearest integer, then limits: 270.4 gives 255, -3 gives 0, 127.5 gives 128.
	 */
	private static int clamp(double v) {
		return (int) Math.max(0, Math.min(255, Math.round(v)));
	}

	private static int argb(int a, double r, double g, double b) {
		return Color.argb(a, clamp(r), clamp(g), clamp(b));
	}

	/**
	 * Weighted grey with the Rec. 601 weights; for (250, 100, 10) it is 74.75 + 58.7 + 1.14 =
	 * 134.59, so 135.
	 */
	private static int luminance(int r, int g, int b) {
		return clamp(0.299 * r + 0.587 * g + 0.114 * b);
	}

	/**
	 * getPixels with stride w yields a row-major array, so pixel (x, y) sits at y * w + x, which
	 * convolute relies on.
	 */
	private static int[] pixels(Bitmap src) {
		int w = src.getWidth(), h = src.getHeight();
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		return p;
	}

	private static Bitmap bitmap(int[] p, Bitmap src) {
		return Bitmap.createBitmap(p, src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
	}

	private static Bitmap map(Bitmap src, Pixel op) {
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			int c = p[i];
			p[i] = op.map(Color.alpha(c), Color.red(c), Color.green(c), Color.blue(c));
		}
		return bitmap(p, src);
	}

	/**
	 * index 0 is the hue, shifted by add; FULL_CIRCLE_DEGREE is added before the remainder, so a
	 * negative add no smaller than minus that constant still gives a non-negative hue. Indexes 1
	 * and 2 are scaled by factor and capped at 1. add matters only for the hue and factor only for
	 * the other components.
	 */
	private static Bitmap hsv(Bitmap src, int index, float add, float factor) {
		float[] hsv = new float[3];
		int[] p = pixels(src);
		for (int i = 0; i < p.length; i++) {
			Color.colorToHSV(p[i], hsv);
			hsv[index] = index == 0 ? (float) ((hsv[0] + add + PictureMenu.FULL_CIRCLE_DEGREE) % PictureMenu.FULL_CIRCLE_DEGREE)
					: Math.min(1, hsv[index] * factor);
			p[i] = Color.HSVToColor(Color.alpha(p[i]), hsv);
		}
		return bitmap(p, src);
	}

	// 3x3 kernel, divided by factor, plus offset; the edge pixels stay as they are
	private static Bitmap convolute(Bitmap src, double[] k, double factor, double offset) {
		int w = src.getWidth(), h = src.getHeight();
		// Reads always come from p, never from out, so pixels already written do not feed their
		// neighbours. If the width or height is below 3, the loops do not run and an unchanged
		// copy comes back.
		int[] p = pixels(src), out = p.clone();
		for (int y = 1; y < h - 1; y++) {
			for (int x = 1; x < w - 1; x++) {
				double r = 0, g = 0, b = 0;
				for (int i = 0; i < 9; i++) {
					// i / 3 - 1 is the row offset and i % 3 - 1 the column offset, both -1..1, so
					// k is read row by row with k[0] at top left.
					int c = p[(y + i / 3 - 1) * w + x + i % 3 - 1];
					r += k[i] * Color.red(c);
					g += k[i] * Color.green(c);
					b += k[i] * Color.blue(c);
				}
				// The centre pixel's alpha is kept; the sum is divided by factor before offset is
				// added.
				out[y * w + x] = argb(Color.alpha(p[y * w + x]), r / factor + offset,
						g / factor + offset, b / factor + offset);
			}
		}
		return bitmap(out, src);
	}

	public Bitmap applyBlackFilter(Bitmap src) {
		// A pixel whose three channels sum to less than 192 turns black; brighter pixels are kept
		// as they are.
		return map(src, (a, r, g, b) -> r + g + b < 192 ? Color.argb(a, 0, 0, 0) : Color.argb(a, r, g, b));
	}

	public Bitmap applyBoostEffect(Bitmap src, int type, float percent) {
		// percent 50 gives f = 1.5. type 1, 2 or 3 boosts red, green or blue; any other type
		// returns an unchanged copy.
		final double f = 1 + percent / 100;
		return map(src, (a, r, g, b) -> argb(a, type == 1 ? r * f : r, type == 2 ? g * f : g, type == 3 ? b * f : b));
	}

	public Bitmap applyBrightnessEffect(Bitmap src, int value) {
		return map(src, (a, r, g, b) -> argb(a, r + value, g + value, b + value));
	}

	public Bitmap applyColorFilterEffect(Bitmap src, double red, double green, double blue) {
		// Each parameter is a weight out of 255: 255 keeps a channel and 0 removes it, so (250,
		// 100, 10) with (255, 0, 0) becomes (250, 0, 0).
		return map(src, (a, r, g, b) -> argb(a, r * red / 255, g * green / 255, b * blue / 255));
	}

	public Bitmap applyDecreaseColorDepthEffect(Bitmap src, int bitOffset) {
		// Snaps each channel to the nearest multiple of bitOffset: with 64, a channel of 100 gives
		// 100 / 64 = 1.56, rounded to 2, so 128.
		return map(src, (a, r, g, b) -> argb(a, Math.round((double) r / bitOffset) * bitOffset,
				Math.round((double) g / bitOffset) * bitOffset, Math.round((double) b / bitOffset) * bitOffset));
	}

	public Bitmap applyContrastEffect(Bitmap src, double value) {
		// value 0 gives f = 1 and no change; value 100 gives f = 4, so a channel of 150 becomes 22
		// * 4 + 128 = 216, clamped to 255.
		final double f = Math.pow((100 + value) / 100, 2);
		return map(src, (a, r, g, b) -> argb(a, (r - 128) * f + 128, (g - 128) * f + 128, (b - 128) * f + 128));
	}

	public Bitmap applyEmbossEffect(Bitmap src) {
		// The kernel sums to 0, so flat areas come out at the offset 127 and only edges depart
		// from it.
		return convolute(src, new double[] { -1, 0, -1, 0, 4, 0, -1, 0, -1 }, 1, 127);
	}

	public Bitmap applyEngraveEffect(Bitmap src) {
		// This kernel also sums to 0, so flat areas settle at the offset 95.
		return convolute(src, new double[] { -2, 0, 0, 0, 2, 0, 0, 0, 0 }, 1, 95);
	}

	public Bitmap applyGaussianBlurEffect(Bitmap src) {
		// The weights sum to 16, so dividing by 16 keeps the brightness of flat areas.
		return convolute(src, new double[] { 1, 2, 1, 2, 4, 2, 1, 2, 1 }, 16, 0);
	}

	public Bitmap applyMeanRemovalEffect(Bitmap src) {
		// The weights sum to 1, so flat areas keep their colour while differences from the
		// neighbours are amplified.
		return convolute(src, new double[] { -1, -1, -1, -1, 9, -1, -1, -1, -1 }, 1, 0);
	}

	public Bitmap applySmoothEffect(Bitmap src, double value) {
		// The divisor value + 8 equals the kernel's sum, so flat areas keep their colour whatever
		// the centre weight.
		return convolute(src, new double[] { 1, 1, 1, 1, value, 1, 1, 1, 1 }, value + 8, 0);
	}

	public Bitmap applyFleaEffect(Bitmap src) {
		// About one pixel in 20 gets a random colour. A new Random is made on each call, so two
		// calls give different results.
		final Random random = new Random();
		return map(src, (a, r, g, b) -> random.nextInt(20) != 0 ? Color.argb(a, r, g, b)
				: Color.argb(a, random.nextInt(256), random.nextInt(256), random.nextInt(256)));
	}

	public Bitmap applyGammaEffect(Bitmap src, double red, double green, double blue) {
		// Each channel is raised to 1 / gamma on the 0..1 scale. Gamma 1 keeps it; gamma 2 takes
		// 64 to 255 * sqrt(0.251), about 128.
		return map(src, (a, r, g, b) -> argb(a, 255 * Math.pow(r / 255.0, 1 / red),
				255 * Math.pow(g / 255.0, 1 / green), 255 * Math.pow(b / 255.0, 1 / blue)));
	}

	public Bitmap applyGreyscaleEffect(Bitmap src) {
		return map(src, (a, r, g, b) -> {
			int grey = luminance(r, g, b);
			return Color.argb(a, grey, grey, grey);
		});
	}

	// each level turns the hue by 30 degrees
	public Bitmap applyHueFilter(Bitmap src, int level) {
		return hsv(src, 0, level * 30, 1);
	}

	public Bitmap applyInvertEffect(Bitmap src) {
		return map(src, (a, r, g, b) -> Color.argb(a, 255 - r, 255 - g, 255 - b));
	}

	public Bitmap applyRoundCornerEffect(Bitmap src, float round) {
		// The output starts fully transparent, so the corners outside the rounded rectangle keep
		// alpha 0; round is the corner radius in pixels.
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(out).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), round, round, paint);
		return out;
	}

	// level 1 doubles the saturation
	public Bitmap applySaturationFilter(Bitmap src, int level) {
		return hsv(src, 1, 0, 1 + level);
	}

	public Bitmap applySepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
		return map(src, (a, r, g, b) -> {
			int grey = luminance(r, g, b);
			return argb(a, grey + depth * red, grey + depth * green, grey + depth * blue);
		});
	}

	public Bitmap applyShadingFilter(Bitmap src, int shadingColor) {
		// The OR sets all the alpha bits, so the AND keeps the pixel's own alpha and masks only
		// the colour channels. A shading colour of 0xFF00FF00 keeps just the green channel.
		return map(src, (a, r, g, b) -> Color.argb(a, r, g, b) & (shadingColor | 0xFF000000));
	}

	// turns the colour of each pixel about its grey by degree, in fixed point of RANGE steps
	public Bitmap applyTintEffect(Bitmap src, int degree) {
		// s and c are the sine and cosine scaled to integers by RANGE; degree 0 gives s = 0 and c
		// = RANGE, so u = b - y and v = r - y and the colour comes back as it was.
		double angle = PictureMenu.PI * (degree % PictureMenu.FULL_CIRCLE_DEGREE) / PictureMenu.HALF_CIRCLE_DEGREE;
		final int s = (int) (PictureMenu.RANGE * Math.sin(angle));
		final int c = (int) (PictureMenu.RANGE * Math.cos(angle));
		return map(src, (a, r, g, b) -> {
			int y = luminance(r, g, b);
			// Rotates the chroma pair (b - y, r - y) by the angle and divides back by RANGE.
			double u = ((b - y) * c - (r - y) * s) / PictureMenu.RANGE;
			double v = ((b - y) * s + (r - y) * c) / PictureMenu.RANGE;
			// Green is solved from the luminance formula with r = y + v and b = y + u, so the grey
			// level stays about the same while the hue turns.
			return argb(a, y + v, y - (0.299 * v + 0.114 * u) / 0.587, y + u);
		});
	}

	public Bitmap applyWaterMarkEffect(Bitmap src, String watermark, int x, int y, int color,
			int alpha, int size, boolean underline) {
		// A mutable copy is needed because a Canvas can draw only into a mutable bitmap.
		Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		// setAlpha comes after setColor because setColor also replaces the paint's alpha.
		paint.setAlpha(alpha);
		paint.setTextSize(size);
		paint.setUnderlineText(underline);
		// x is the left edge of the text and y its baseline, both in bitmap pixels.
		new Canvas(out).drawText(watermark, x, y, paint);
		return out;
	}
}
