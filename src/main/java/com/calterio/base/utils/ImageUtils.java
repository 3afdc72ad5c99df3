package com.calterio.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Bitmap decoding scaled down to a wanted size, and rounded copies. The decoders return null when
 * the data is no image or memory runs out.
 */
public class ImageUtils {

	public static Bitmap decodeSampledBitmapFromByte(byte[] data, int reqWidth, int reqHeight) {
		return decodeSampledBitmapFromByte(data, reqWidth, reqHeight, 0);
	}

	/**
	 * option, when above 0, is the sample size to use instead of the one worked out from the size.
	 */
	public static Bitmap decodeSampledBitmapFromByte(byte[] data, int reqWidth, int reqHeight, int option) {
		return decode(data, null, reqWidth, reqHeight, option, Bitmap.Config.ARGB_8888);
	}

	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		return decodeSampledBitmapFromFile(path, reqWidth, reqHeight, 0);
	}

	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight, int option) {
		return decode(null, path, reqWidth, reqHeight, option, Bitmap.Config.ARGB_8888);
	}

	public static Bitmap decodeSampledBitmap565FromFile(String path, int reqWidth, int reqHeight) {
		return decode(null, path, reqWidth, reqHeight, 0, Bitmap.Config.RGB_565);
	}

	private static Bitmap decode(byte[] data, String path, int reqWidth, int reqHeight, int sampleSize,
			Bitmap.Config config) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the size and allocates no pixels.
			options.inJustDecodeBounds = true;
			decode(data, path, options);
			// A size of 0 or less means the data or file is not a decodable image.
			if (options.outWidth <= 0 || options.outHeight <= 0)
				return null;
			if (sampleSize <= 0) {
				// the largest power of two that keeps both sides at least the wanted size
				sampleSize = 1;
				// Worked example: a 4000x3000 image wanted at 1000x750. Sizes 2 and 4 keep both
				// sides at least that large, but 8 would give 500x375, so 4 is used and the bitmap
				// comes out 1000x750.
				while (options.outWidth / (sampleSize * 2) >= reqWidth
						&& options.outHeight / (sampleSize * 2) >= reqHeight) {
					sampleSize *= 2;
				}
			}
			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;
			// RGB_565 takes 2 bytes per pixel instead of ARGB_8888's 4, and has no alpha.
			options.inPreferredConfig = config;
			return decode(data, path, options);
		} catch (Throwable e) {
			return null;
		}
	}

	private static Bitmap decode(byte[] data, String path, BitmapFactory.Options options) {
		// When both are given, the bytes are used and the path is ignored.
		return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, options)
				: BitmapFactory.decodeFile(path, options);
	}

	/**
	 * A round copy of the bitmap, its diameter the smaller side of width x height (of the bitmap
	 * when either is 0); null stays null.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null)
			return null;
		if (width <= 0 || height <= 0) {
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}
		int size = Math.min(width, height);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The circle is drawn first. SRC_IN then keeps the bitmap only where the circle is.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The whole bitmap is scaled into the square, not cropped. A 200x100 bitmap with sizes 0
		// gives size 100, so the image is squeezed to 100x100.
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * A copy with the corners rounded by the given radii, clockwise from the top left.
	 */
	public static Bitmap getRoundCornerBitmap(Bitmap bitmap, float topLeft, float topRight,
			float bottomRight, float bottomLeft) {
		if (bitmap == null)
			return null;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Path path = new Path();
		// Each corner takes an x and a y radius. Giving both the same value makes that corner
		// circular.
		path.addRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new float[] { topLeft,
				topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft }, Path.Direction.CW);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawPath(path, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
