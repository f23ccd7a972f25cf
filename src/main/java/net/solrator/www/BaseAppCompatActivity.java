package net.solrator.www;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.compat.ActivityViewUtils;

import net.solrator.www.common.Utility;
import net.solrator.www.common.popup.PopupNoti;
import net.solrator.www.common.popup.PopupQuestion;
import net.solrator.www.common.progress.Progress;
import net.solrator.www.common.thd.QueThread;
import net.solrator.www.common.thd.QueThreadInfoObj;

/**
 * Base of the app's screens: the request queue and its hooks, the progress spinner, the popups
 * and the runtime permission requests.
 */
public class BaseAppCompatActivity extends AppCompatActivity {
	public static final int notificationRequestCode = 200;
	public static final int cameraPhotoRequestCode = 201;
	public static final int cameraVideoRequestCode = 202;
	public static final int audioRecordRequestCode = 203;
	public static final int galleryPhotoRequestCode = 204;
	public static final int galleryVideoRequestCode = 205;
	public static final int galleryAudioRequestCode = 206;
	public static final int legacyCameraPhotoRequestCode = 207;
	public static final int legacyCameraVideoRequestCode = 208;
	public static final int legacyAudioRecordRequestCode = 209;
	public static final int legacyStorageRequestCode = 210;

	public Utility utility;
	public ApplicationMain applicationMain;
	public QueThread threadQueue;

	/**
	 * True once the screen is stopped or destroyed; request results that arrive then are dropped.
	 */
	public boolean isStopped = false;

	/**
	 * What to start once the permissions asked for are granted, e.g. "PHOTO_ON_CAMERA".
	 */
	public String pendingAction = null;

	/**
	 * Whether a rationale was due for one of the permissions when they were last asked for.
	 */
	public boolean rationaleShown = false;

	public Progress progress = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		utility = new Utility(this);
		applicationMain = (ApplicationMain) getApplicationContext();
		threadQueue = new QueThread(this, this);
	}

	@Override
	public void onStart() {
		super.onStart();
		isStopped = false;
	}

	@Override
	public void onStop() {
		isStopped = true;
		super.onStop();
	}

	@Override
	public void onDestroy() {
		isStopped = true;
		hideProgress();
		super.onDestroy();
	}

	// ##### Request hooks called by QueThread ######################################################

	public void handleAppWebUpdResult(QueThreadInfoObj obj) {
	}

	public Object buildRequest(QueThreadInfoObj obj) throws Exception {
		return null;
	}

	public void onRequestResult(QueThreadInfoObj obj) {
	}

	// ##### Progress and popups ####################################################################

	public void showProgress() {
		if (progress == null || !progress.isShowing()) {
			progress = Progress.showProgress(this, null);
		}
	}

	public void hideProgress() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}

	/**
	 * The text is the exception's toString, so PopupNoti can tell a NullPointerException.
	 */
	public void showError(Activity activity, Exception e, DialogInterface.OnDismissListener listener) {
		showAlert(activity, e.toString(), listener);
	}

	public void showAlert(Activity activity, String message, DialogInterface.OnDismissListener listener) {
		PopupNoti popupNoti = new PopupNoti(activity, message);
		popupNoti.setOnDismissListener(listener);
		popupNoti.setCancelable(false);
		popupNoti.show();
	}

	public static void showMessage(Activity activity, String message) {
		new PopupNoti(activity, message).show();
	}

	/**
	 * Asks whether to open this app's settings page, where denied permissions can be allowed.
	 */
	public void showString(String message) {
		PopupQuestion popupQuestion = new PopupQuestion(this, message);
		popupQuestion.noListener = new PopupQuestion.OnClickListenerButtonNo() {
			@Override
			public void onNoClick() {
			}
		};
		popupQuestion.yesListener = new PopupQuestion.OnClickListenerButtonYes() {
			@Override
			public void onYesClick() {
				startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
			}
		};
		popupQuestion.setCancelable(false);
		popupQuestion.show();
	}

	// ##### Permissions ############################################################################

	public static String[] permissionsFor(int requestCode) {
		switch (requestCode) {
			case notificationRequestCode:
				return new String[]{Manifest.permission.POST_NOTIFICATIONS};
			case cameraPhotoRequestCode:
				return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
			case cameraVideoRequestCode:
				return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_VIDEO};
			case audioRecordRequestCode:
				return new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO};
			case galleryPhotoRequestCode:
				return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
			case galleryVideoRequestCode:
				return new String[]{Manifest.permission.READ_MEDIA_VIDEO};
			case galleryAudioRequestCode:
				return new String[]{Manifest.permission.READ_MEDIA_AUDIO};
			case legacyCameraPhotoRequestCode:
				return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
			case legacyCameraVideoRequestCode:
				return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
			case legacyAudioRecordRequestCode:
				return new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
			default:
				return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
		}
	}

	/**
	 * True when every permission of the request code is granted; otherwise they are asked for and
	 * the answer comes to onRequestPermissionsResult.
	 */
	public boolean checkPermission(int requestCode) {
		String[] permissions = permissionsFor(requestCode);
		boolean granted = true;
		rationaleShown = false;
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				granted = false;
				rationaleShown |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
			}
		}
		if (!granted) {
			ActivityViewUtils.requestPermissions(requestCode, this, permissions);
		}
		return granted;
	}

	/**
	 * The same check for the request codes used below Android 13.
	 */
	public boolean checkLegacyPermission(int requestCode) {
		return checkPermission(requestCode);
	}
}
