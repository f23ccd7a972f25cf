package net.solrator.www.common.picone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import net.solrator.www.activity.MainActivity;
import net.solrator.www.common.etc.BitmapUtil;

/**
 * The photo file that a camera shot or a gallery pick is written to, and what happens to it
 * after: it is shown in the given view and handed to MainActivity's image-path step (request 3).
 */
public class PictureChoose {
	public Activity activity;
	public Bitmap bitmap = null;

	public PictureChoose(Activity activity) {
		this.activity = activity;
	}

	public String getImagePath() {
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? activity.getExternalFilesDir(null) : activity.getFilesDir();
		return new File(dir, "temp_webapp_photo.jpg").getPath();
	}

	public Uri getImageUri() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? FileProvider.getUriForFile(activity, "net.solrator.www.fileprovider", new File(getImagePath()))
				: PictureChooseContentProvider.CONTENT_URI;
	}

	/**
	 * Request 1 is a gallery pick, copied into the photo file, scaled and turned upright; request
	 * 2 is a camera shot, already in the photo file.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data, ImageView imageView) throws Exception {
		if (resultCode != Activity.RESULT_OK || (requestCode != 1 && requestCode != 2)) {
			return;
		}
		String imagePath = getImagePath();
		if (requestCode == 1) {
			InputStream in = activity.getContentResolver().openInputStream(data.getData());
			FileOutputStream out = new FileOutputStream(imagePath);
			byte[] buffer = new byte[8192];
			for (int len; (len = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
			Bitmap picked = BitmapUtil.adjustOrientation(BitmapUtil.decodeScaled(1024, imagePath), imagePath);
			FileOutputStream stream = new FileOutputStream(imagePath);
			picked.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			stream.close();
		}
		bitmap = BitmapUtil.decodeScaled(0, imagePath);
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
		((MainActivity) activity).onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("image-path", imagePath));
	}
}
