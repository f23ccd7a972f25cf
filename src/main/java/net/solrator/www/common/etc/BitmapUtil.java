package net.solrator.www.common.etc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * Reads photos scaled down to a width and turned upright by their EXIF orientation.
 */
public final class BitmapUtil {

	/**
	 * Decodes the image file; a maxWidth above 0 scales a wider image down to that width, keeping
	 * its proportions.
	 */
	public static Bitmap decodeScaled(int maxWidth, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (maxWidth > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sampleSize = 1;
			while (options.outWidth / (sampleSize * 2) >= maxWidth) {
				sampleSize *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null && maxWidth > 0 && bitmap.getWidth() > maxWidth) {
			int height = Math.max(1, Math.round(bitmap.getHeight() * (float) maxWidth / bitmap.getWidth()));
			bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
		}
		return bitmap;
	}

	/**
	 * Turns the bitmap by the orientation written in the file's EXIF data.
	 */
	public static Bitmap adjustOrientation(Bitmap bitmap, String path) throws Exception {
		int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		int degrees;
		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
			case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
			case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
			default: return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
