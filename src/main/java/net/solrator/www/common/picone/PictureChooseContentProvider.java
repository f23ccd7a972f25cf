/*
 * Lets another app read or write one fixed JPEG in this app's internal files folder through a
 * content uri. It is the same file PictureChoose uses when external storage is not mounted.
 */
package net.solrator.www.common.picone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the photo file in the app's files folder to a camera app, when there is no external
 * storage for a FileProvider uri.
 */
public class PictureChooseContentProvider extends ContentProvider {
	/**
	 * PictureChoose.getImageUri returns this uri instead of a FileProvider uri when external
	 * storage is not mounted.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://net.solrator.www.picone/temp_webapp_photo.jpg");

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The uri is not read: every uri opens temp_webapp_photo.jpg in the files folder, the path
		// PictureChoose.getImagePath gives when there is no external storage.
		File file = new File(getContext().getFilesDir(), "temp_webapp_photo.jpg");
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
