/*
 * Hosts the app's web front end in a WebView and bridges it to native features: startup parameters
 * from the launching intent decide the first page load, and the page calls back through a
 * JavaScript interface and file-chooser requests. A file-chooser request stores one pending
 * WebView callback, may wait on a runtime permission by remembering a pendingAction string,
 * launches a camera, recorder or picker, and answers the callback in onActivityResult or
 * cancelFileChooser. Network lookups go through the shared threadQueue, built by createRequest and
 * answered in handleResponse, which chains the IP-address lookup into the country lookup. onResume
 * blocks debuggable, rooted or integrity-flagged runs, and onDestroy deletes the temporary media
 * files.
 */
package net.solrator.www.activity;

import app.compat.MiscUtils;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import net.solrator.www.ApplicationMain;
import net.solrator.www.BaseAppCompatActivity;
import net.solrator.www.Chksecu;
import net.solrator.www.Constant;
import net.solrator.www.R;
import net.solrator.www.common.Utility;
import net.solrator.www.common.docmulti.FileChooserActivity;
import net.solrator.www.common.etc.BitmapUtil;
import net.solrator.www.common.http.request.RequestInstallId;
import net.solrator.www.common.http.request.RequestInstallIdParam;
import net.solrator.www.common.http.request.RequestIpAddress;
import net.solrator.www.common.http.request.RequestIpAddressParam;
import net.solrator.www.common.http.request.RequestIpCountry;
import net.solrator.www.common.http.request.RequestIpCountryParam;
import net.solrator.www.common.picone.PictureChoose;
import net.solrator.www.common.picone.PictureChooseContentProvider;
import net.solrator.www.common.popup.PopupSelect;
import net.solrator.www.common.progress.CustomProgressDialog;
import net.solrator.www.common.thd.QueThreadInfoObj;
import net.solrator.www.temp.ScriptViewListAdapter;

import org.json.JSONObject;

public class MainActivity extends BaseAppCompatActivity {
	public static final int defaultIndex = 0;

	public MainActivity hostActivity = null;

	public ListView listView;
	/**
	 * Raw list handed to the ScriptViewListAdapter in onCreate; the list view it backs is hidden
	 * right after setup, so items added here are not visible unless that view is shown again.
	 */
	public ArrayList scriptItems; //listview item object, adapter param

	/**
	 * Created in onCreate on the main thread, so it posts to the UI looper; the permission handler
	 * uses it to resume a pending action 500 ms after a grant, and the WebView client uses it to
	 * delay the notification permission check.
	 */
	public Handler handler = null;

	/**
	 * Entry page: onCreate either POSTs the token and customer number to it or appends them as
	 * query parameters, depending on which startup values are present.
	 */
	public String mainUrl = "https://www.webapp.example/app/index.asp";

	/**
	 * Created lazily by pickPhotoFromGallery and startCameraCapture; onActivityResult reads its
	 * image path for request 2 and passes unhandled results to it, and onDestroy recycles its
	 * bitmap, so it is null until one of those two pickers has run.
	 */
	public PictureChoose pictureChooser = null;
	/**
	 * Paths of the timestamped JPEG copies written for request 3; onDestroy deletes each one once
	 * the activity is finishing.
	 */
	public ArrayList<String> tempImagePaths;

	/**
	 * popupWebView is non-null only while the dialog built in onCreateWindow is showing; its
	 * dismiss listener destroys it and sets the field back to null.
	 */
	public WebView mainWebView, popupWebView;

	/**
	 * Read from the launching intent; when true, onCreate wipes cookies, cache, history, form data
	 * and SSL choices of the main view before the first load, and each popup view is wiped the
	 * same way.
	 */
	public boolean webUpdateRequested = false;
	/**
	 * onCreate overwrites the "Y" default with the intent extra, turned to an empty string when
	 * absent; onResume shows the integrity alert and finishes only when the value is exactly "N".
	 */
	public String appHchkValue = "Y";

	/**
	 * These three values pick the first load in onCreate: with both custNo and tokenApp non-empty
	 * they are sent in a POST body, otherwise only pushUrl is passed on the query string.
	 */
	public String pushUrl = "";
	public String custNo = "";
	public String tokenApp = "";

	/**
	 * The single chooser request the WebView is waiting on; every path that ends a chooser flow
	 * hands it a value (a Uri array or null) and then clears it, so a later request is not left
	 * waiting on an old callback.
	 */
	public ValueCallback<Uri[]> filePathCallback;
	/**
	 * Hidden after setup; when tapped it reports a successful bill to the page with the same
	 * javascript: call the appBillCheck action makes.
	 */
	public ImageView billImageView = null;

	/**
	 * Output targets given to the video and sound recorders; onActivityResult substitutes them as
	 * the result data when the recorder returns no Uri of its own.
	 */
	public Uri videoUri = null;
	public Uri audioUri = null;

	/**
	 * Time of the last back press that ended in the exit toast; onKeyDown finishes the activity
	 * only when the next press comes within 2000 ms of it.
	 */
	public long lastBackPressTime;
	public WebSettings webSettings;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Objects.toString(data);

		super.onActivityResult(requestCode, resultCode, data);

		try {
			// The three custom codes are checked before the switch and each returns, so their
			// results never reach pictureChooser.handleActivityResult at the bottom.
			if (requestCode == 103) {
				if (resultCode != Activity.RESULT_OK) {
					cancelFileChooser();
				} else {
					// With no pending callback there is nobody to answer, so the result is dropped
					// without cancelling anything.
					if (filePathCallback == null) return;

					// The custom chooser returns a file path in the "FileName" extra, which is
					// wrapped as a file Uri; a null result intent throws here and ends in the
					// catch block, which cancels the chooser after the error dialog.
					Uri fileUri = Uri.fromFile(new File(data.getStringExtra("FileName")));
					Uri[] chooserResults = new Uri[]{fileUri};

					filePathCallback.onReceiveValue(chooserResults);
					filePathCallback = null;
				}

				return;
			} else if (requestCode == 3001) {
				if (resultCode != Activity.RESULT_OK) {
					cancelFileChooser();
				} else {
					if (filePathCallback == null) return;
					// Recorders that honour EXTRA_OUTPUT can return an empty result or one without
					// a data Uri; filling in videoUri lets parseResult below still produce the
					// file the recorder was told to write.
					if (data == null) data = new Intent();
					if (data.getData() == null) data.setData(videoUri);

					// parseResult turns the OK result's data Uri into a one-element array, so the
					// page receives the recorded video file.
					Uri[] results2 = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
					filePathCallback.onReceiveValue(results2);
					filePathCallback = null;
				}

				return;
			} else if (requestCode == 3002) {
				if (resultCode != Activity.RESULT_OK) {
					cancelFileChooser();
				} else {
					if (filePathCallback == null) return;
					if (data == null) data = new Intent();
					// Same fallback as for video: audioUri, set in startAudioRecord, stands in
					// when the recorder returns no Uri.
					if (data.getData() == null) data.setData(audioUri);

					Uri[] results3 = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
					filePathCallback.onReceiveValue(results3);
					filePathCallback = null;
				}

				return;
			}

			switch (requestCode) {
				case 1:
					// The gallery photo flow only cancels here on failure; on success it breaks
					// out of the switch so pictureChooser.handleActivityResult answers the page.
					if (resultCode != Activity.RESULT_OK) {
						cancelFileChooser();
					}
					break;
				case 2: {
					if (resultCode != Activity.RESULT_OK) {
						cancelFileChooser();
						break;
					}

					// Photos are decoded down to at most this width before rewriting, which bounds
					// the size of the file later handed to the page.
					final int MAX_WIDTH = 1024;

					String imagePath = pictureChooser.getImagePath();
					// Decodes the captured file scaled down, then rotates it using the same path,
					// so the rewrite below stores an upright image in place of the camera's
					// original.
					Bitmap curBitmap = BitmapUtil.adjustOrientation(BitmapUtil.decodeScaled(MAX_WIDTH, imagePath), imagePath);

					// Writes over the capture file at JPEG quality 100; the camera flow then falls
					// through to pictureChooser.handleActivityResult, which reads the rewritten
					// file.
					FileOutputStream stream = new FileOutputStream(imagePath);
					curBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					stream.close();
					break;
				}
				case 3:
					if (resultCode != Activity.RESULT_OK) {
						cancelFileChooser();
					} else {
						// This result carries a file path in the "image-path" extra instead of a
						// content Uri; when the extra is missing no file is written and the
						// callback is left as it is.
						String imagePath = data.getStringExtra("image-path"); //file path

						if (imagePath != null) {
							Bitmap curBitmap = BitmapUtil.decodeScaled(0, imagePath);

							// Every "_photo" in the path gets the current millisecond count
							// appended, so repeated picks never overwrite each other; for example
							// "cache/a_photo.jpg" at time 123456 becomes
							// "cache/a_photo123456.jpg".
							String newFilePath = imagePath.replace("_photo", "_photo" + System.currentTimeMillis());

							// Recorded before writing so onDestroy can delete the copy even if a
							// later step throws.
							this.tempImagePaths.add(newFilePath);

							FileOutputStream stream = new FileOutputStream(newFilePath);
							curBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
							stream.close();

							Uri fileUri = Uri.fromFile(new File(newFilePath));
							Uri[] chooserResults = new Uri[]{fileUri};

							filePathCallback.onReceiveValue(chooserResults);
							filePathCallback = null;
						}
					}
					return;
				case 4:
				case 5:
				case 6:
					if (resultCode != Activity.RESULT_OK) {
						cancelFileChooser();
					} else {
						if (filePathCallback == null) return;

						// Codes 4, 5 and 6 come from the video picker, audio picker and document
						// picker; each returns a content Uri in the result data, which parseResult
						// passes straight to the page.
						Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
						filePathCallback.onReceiveValue(results);
						filePathCallback = null;
					}
					return;
				default:
					break;
			}

			// Reached for codes 1 and 2 and for any code no branch above returned on;
			// pictureChooser is null until a photo pick or capture created it, and a null here
			// throws into the catch block below.
			pictureChooser.handleActivityResult(requestCode, resultCode, data, billImageView);
		} catch (Exception e) {
			e.printStackTrace();

			// The chooser is cancelled only after the user closes the error dialog, so the page
			// stays blocked on the upload until then.
			showError(hostActivity, e, new DialogInterface.OnDismissListener() {
				@Override public void onDismiss(DialogInterface dialog) {
					cancelFileChooser();
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// Stored so anonymous listeners and worker runnables can use the activity as a Context
		// without qualifying this.
		hostActivity = this;
		handler = new Handler();

		// Must exist before any chooser result arrives, since request 3 appends to it and
		// onDestroy iterates it.
		tempImagePaths = new ArrayList<String>(); //temp array

		this.listView = findViewById(R.id.list1);
		scriptItems = new ArrayList();

		ScriptViewListAdapter adapter = new ScriptViewListAdapter(this, scriptItems); //(context, items list)
		this.listView.setAdapter(adapter);
		this.listView.setVisibility(View.GONE);

		// The progress dialog lives on the shared utility object; hideProgress in handleResponse
		// dismisses it, and a transparent window background lets the custom layout show without a
		// frame.
		utility.progressDialog = new CustomProgressDialog(utility.activity);
		utility.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		utility.progressDialog.setCancelable(true);

		this.webUpdateRequested = getIntent().getBooleanExtra("KEY_INTENT_WEB_UPD", false);
		// nullToEmpty turns a missing extra into an empty string, so the later equals checks on
		// these fields do not meet null.
		this.appHchkValue = Utility.nullToEmpty(getIntent().getStringExtra("KEY_INTENT_APP_HCHK"));
		this.pushUrl = Utility.nullToEmpty(getIntent().getStringExtra("KEY_INTENT_PUSH_URL"));
		// The customer number comes from stored preferences, not from the intent, so it reflects
		// the last value saved by earlier sessions.
		this.custNo = applicationMain.getMainPrefs().getString("KEY_CUSTNO", "");
		this.tokenApp = applicationMain.getAppToken();

		this.mainWebView = findViewById(R.id.webView);
		// The wipe runs before settings are applied and before any load, so the first request goes
		// out with no cookies or cached pages.
		if (this.webUpdateRequested) {
			CookieManager.getInstance().removeAllCookies(null);
			CookieManager.getInstance().flush();

			this.mainWebView.clearCache(true);
			this.mainWebView.clearHistory();
			this.mainWebView.clearFormData();
			this.mainWebView.clearSslPreferences();
		}

		this.webSettings = this.mainWebView.getSettings();
		this.webSettings.setJavaScriptEnabled(true);
		// Multiple-window support together with automatic window opening makes window.open in the
		// page go through MyWebChromeClient.onCreateWindow, which shows the popup dialog.
		this.webSettings.setSupportMultipleWindows(true);
		this.webSettings.setGeolocationEnabled(false);
		this.webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		this.webSettings.setBuiltInZoomControls(false);
		this.webSettings.setDomStorageEnabled(true);
		this.webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		this.mainWebView.setWebChromeClient(new MyWebChromeClient());
		this.mainWebView.setWebViewClient(new MyWebViewClient());
		// The page reaches WebAppInterface as window.AndroidInterface; only methods marked
		// @JavascriptInterface are visible to it.
		this.mainWebView.addJavascriptInterface(new WebAppInterface(), "AndroidInterface");
		// Both credentials must be non-empty to send them; for example custNo "c1", tokenApp "t"
		// and pushUrl "a/b" give the POST body "tokenapp=t&custNo=c1&url=a%2Fb" sent to mainUrl.
		if (this.custNo != null && !this.custNo.equals("") &&
				this.tokenApp != null && !this.tokenApp.equals("")) {
			if (this.pushUrl != null && !this.pushUrl.equals("")) {
				try {
					String postData = "tokenapp=" + URLEncoder.encode(this.tokenApp, "UTF-8") + "&custNo=" + URLEncoder.encode(this.custNo, "UTF-8") + "&url=" + URLEncoder.encode(this.pushUrl, "UTF-8");
					// After URL encoding the body holds only ASCII characters, so the default
					// charset of getBytes does not change the bytes sent.
					this.mainWebView.postUrl(this.mainUrl, postData.getBytes());
				} catch (Exception e) {
					try {
						URLEncoder.encode(this.tokenApp, "UTF-8");
						URLEncoder.encode(this.custNo, "UTF-8");
						URLEncoder.encode(this.pushUrl, "UTF-8");

						// Fallback when the POST path threw: the same encoded parameters go on the
						// query string of a GET load instead.
						String newUrl = this.mainUrl + "?tokenapp=" + URLEncoder.encode(this.tokenApp, "UTF-8") + "&custNo=" + URLEncoder.encode(this.custNo, "UTF-8") + "&url=" + URLEncoder.encode(this.pushUrl, "UTF-8");
						this.mainWebView.loadUrl(newUrl);
					} catch (Exception e2) {}
				}
			} else {
				try {
					String postData = "tokenapp=" + URLEncoder.encode(this.tokenApp, "UTF-8") + "&custNo=" + URLEncoder.encode(this.custNo, "UTF-8");
					this.mainWebView.postUrl(this.mainUrl, postData.getBytes());
				} catch (Exception e) {
					try {
						URLEncoder.encode(this.tokenApp, "UTF-8");
						URLEncoder.encode(this.custNo, "UTF-8");

						String newUrl = this.mainUrl + "?tokenapp=" + URLEncoder.encode(this.tokenApp, "UTF-8") + "&custNo=" + URLEncoder.encode(this.custNo, "UTF-8");
						this.mainWebView.loadUrl(newUrl);
					} catch (Exception e2) {}
				}
			}
		} else {
			// Without credentials the push target is still passed, with tokenapp and custNo
			// present but empty, so the page can see the push URL.
			if (this.pushUrl != null && !this.pushUrl.equals("")) {
				try {
					URLEncoder.encode(this.pushUrl, "UTF-8");

					String newUrl = this.mainUrl + "?tokenapp=&custNo=&url=" + URLEncoder.encode(this.pushUrl, "UTF-8");
					this.mainWebView.loadUrl(newUrl);
				} catch (Exception e) {}
			} else {
				// No credentials and no push URL: the entry page loads with no parameters.
				this.mainWebView.loadUrl(this.mainUrl);
			}
		}

		this.billImageView = findViewById(R.id.imageView);
		this.billImageView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Reports success to the page's billResultFromNative function with empty strings
				// for all remaining arguments; loadUrl with a javascript: scheme runs the script
				// in the current page.
				MainActivity.this.mainWebView.loadUrl("javascript:billResultFromNative('success','','','','','','','','','','','','','','');");
			}
		});
		this.billImageView.setVisibility(View.GONE);

		// reset the launcher badge and the shown notification
		Context applicationContext = hostActivity.getApplicationContext();
		try {
			// The badge update is a broadcast to launchers that listen for this action, naming the
			// app's package and splash class with a count of 0; the matching stored counter is
			// reset too.
			Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			badgeIntent.putExtra("badge_count_package_name", "net.solrator.www");
			badgeIntent.putExtra("badge_count_class_name", "net.solrator.www.SplashActivity");
			badgeIntent.putExtra("badge_count", 0);
			applicationContext.sendBroadcast(badgeIntent);
			// commit writes synchronously, so the stored count is already 0 before the
			// notification is cancelled.
			ApplicationMain.sharedPreferences.edit().putInt("BADGE_COUNT", 0).commit();
			((NotificationManager)applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(241839);
		} catch (Exception e) {}

		// Registered here and unregistered in onDestroy; resultReceiver gets broadcasts sent with
		// the "RECEIVER_NAME_MAINACTIVITY" action.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("RECEIVER_NAME_MAINACTIVITY");
		registerReceiver(this.resultReceiver, intentFilter);

		// Starts the lookup chain: the queue runs GET_IP_ADDRESS through createRequest,
		// handleResponse then queues GET_IP_COUNTRY, and its result is stored under KEY_IP_COUNTRY
		// for the page's getConnectCountry action.
		RequestIpAddressParam ipAddressParam = new RequestIpAddressParam();
		try {
			QueThreadInfoObj threadInfo = new QueThreadInfoObj();
			threadInfo.activityName = "MainActivity";
			threadInfo.command = "GET_IP_ADDRESS";
			threadInfo.activity = this.hostActivity;
			threadInfo.param = ipAddressParam;
			threadQueue.enqueue(threadInfo);
		} catch (Exception e) {}

		// Only for one fixed stored customer number, the trimmed value returned by
		// Chksecu.computeApkMd5 is shown in an alert whose dismiss does nothing; any exception is
		// ignored.
		if (this.custNo != null && this.custNo.equals("TTIwMjAxMjAwMDAwNQ==")) {
			try {
				String signMD5 = Chksecu.computeApkMd5(this.hostActivity);
				signMD5 = signMD5.trim();

				showAlert(hostActivity, signMD5, new DialogInterface.OnDismissListener() {
					@Override public void onDismiss(DialogInterface dialog) {
					}
				});
			} catch (Exception e) {}
		}
    }

	/**
	 * Unregisters the receiver, and only when the activity is really finishing releases the picked
	 * bitmap, resets the shared cache directory and deletes the temporary photo files, so a
	 * destroy for a configuration change keeps those files. The billing broadcaster is unposted in
	 * every case.
	 */
	@Override public void onDestroy() {
		super.onDestroy();

		try {
			unregisterReceiver(this.resultReceiver);
		} catch (Exception e) {}

		// If isFinishing itself throws, cleanup still runs rather than leaving files behind.
		boolean isFinishing = false;

		try {
			isFinishing = isFinishing();
		} catch (Exception e) {
			isFinishing = true;
		}

		if (isFinishing) {
			try {
				// pictureChooser is null when no photo flow ran; the NullPointerException is
				// caught by the enclosing try, which also skips the cacheDir reset below.
				Bitmap bitmap = this.pictureChooser.bitmap;

				try {
					if (bitmap != null) {
						bitmap.recycle(); //bitmap release
					}
				} catch (Exception e) {}

				try {
					if (Constant.cacheDir != null) {
						new File(Constant.cacheDir.getPath()).exists();
					}
				} catch (Exception e) {}

				// Constant.cacheDir is static and outlives this activity; clearing it makes the
				// next pickPhotoFromGallery derive it again from a fresh chooser.
				Constant.cacheDir = null;
			} catch (Exception e) {}

			try {
				File file = null;
				try {
					// Same location rule as the capture files: the app's external files directory
					// when storage is mounted, otherwise internal files; a failure leaves file
					// null and skips the delete.
					file = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
							? new File(this.utility.activity.getExternalFilesDir(null).getPath(), "temp_webapp_photo.jpg")
							: new File(this.utility.activity.getFilesDir(), "temp_webapp_photo.jpg");
				} catch (Exception e) {}

				if (file != null) {
					File tempFile = new File(file.getPath());
					if (tempFile.exists()) {
						tempFile.delete();
					}
				}
			} catch (Exception e4) {}

			if (this.tempImagePaths != null) {
				// Each delete has its own try, so one failing path does not stop the others from
				// being removed.
				for (int i = 0; i < this.tempImagePaths.size(); i++) {
					try {
						String tempPath = this.tempImagePaths.get(i);

						File tempFile = new File(tempPath);
						if (tempFile.exists()) {
							tempFile.delete();
						}
					} catch (Exception e) {}
				}
			}
		}

		try {
			// Drops any pending post of billStatusBroadcaster, so it cannot send its broadcast
			// after the activity is gone.
			this.mainHandler.removeCallbacks(this.billStatusBroadcaster);
		} catch (Exception e) {}
	}

    /**
     * Back navigates the WebView history first; with no history, it exits only on a second press
     * within 2000 ms. For example a press at time 10000 shows the toast and stores 10000; a press
     * at 11500 gives 1500 < 2000 and finishes, while one at 12500 shows the toast again and
     * restarts the window. Other keys go to the default handling.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (this.mainWebView.canGoBack()) {
                    this.mainWebView.goBack();
                    return true; //cancel event
                } else {
                    // lastBackPressTime starts at 0, so the first press with no history always
                    // shows the guide toast instead of exiting.
                    if (System.currentTimeMillis() - lastBackPressTime < 2000) {
                        finish();

                        return super.onKeyDown(keyCode, event);
                    } else {
                        utility.showToast(hostActivity.getString(R.string.closeapp_guide), Toast.LENGTH_SHORT);
                        lastBackPressTime = System.currentTimeMillis();

                        return true; //cancel event
                    }
                }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// These two flags serve only the single-permission branches (notification and the three
		// gallery codes); the multi-permission branches use their own numbered flags.
		boolean someDenied = false, someForeverDenied = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// The notification request has no file chooser behind it, so its denial paths show a
			// message without cancelling anything.
			if (requestCode == notificationRequestCode) { //notification
				// The grant is read from the live permission state instead of grantResults, so a
				// permission granted by any route counts.
				boolean isVerify = (ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED);
				if (isVerify) {
					return;
				}

				for (String permission : permissions) {
					if (permission != null && permission.equals(android.Manifest.permission.POST_NOTIFICATIONS)) {
						// No rationale for a permission that is not granted means the user chose
						// not to be asked again, or this is the first ask; rationaleShown decides
						// between forever denied and plain denied.
						if (!ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, permission)) {
							boolean isVerify2 = (ContextCompat.checkSelfPermission(hostActivity, permission) == PackageManager.PERMISSION_GRANTED);
							if (isVerify2) {
								continue;
							} else if (rationaleShown == false) {
								someForeverDenied = true;
								continue;
							} else {
								someDenied = true;
							}
						} else {
							someDenied = true;
						}
					}
				}

				// A plain denial shows the close-style message; the forever-denied message, shown
				// through a different call with this activity passed, is used only when nothing
				// was plainly denied.
				if (someDenied) {
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_Push, hostActivity); //popup1
				} else if (someForeverDenied) {
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_Push, this); //popup3
				}
			} else if (requestCode == cameraPhotoRequestCode) { //camera photo
				boolean isVerify = (ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
					(ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED);
				if (isVerify) {
					// A grant resumes the camera only if the camera was the action waiting on it;
					// the 500 ms delay lets the permission dialog close before the capture
					// activity starts.
					if (this.pendingAction != null && this.pendingAction.equals("PHOTO_ON_CAMERA")) {
						this.handler.postDelayed(new Runnable() {
							@Override public void run() {
								try {
									startCameraCapture();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, 500);
					}

					return;
				}

				boolean someDenied2 = false;
				boolean someForeverDenied2 = false;
				boolean someDenied3 = false;
				boolean someForeverDenied3 = false;

				// Walks only the permissions that were requested; names other than these two are
				// ignored.
				for (String permission : permissions) {
					if (permission != null && permission.equals(android.Manifest.permission.CAMERA)) {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, permission)) {
							boolean isVerify2 = (ContextCompat.checkSelfPermission(hostActivity, permission) == PackageManager.PERMISSION_GRANTED);
							if (isVerify2) {
								continue;
							} else if (rationaleShown == false) {
								someForeverDenied2 = true;
								continue;
							} else {
								someDenied2 = true;
							}
						} else {
							someDenied2 = true;
						}
					} else if (permission != null && permission.equals(android.Manifest.permission.READ_MEDIA_IMAGES)) {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, permission)) {
							boolean isVerify2 = (ContextCompat.checkSelfPermission(hostActivity, permission) == PackageManager.PERMISSION_GRANTED);
							if (isVerify2) {
								continue;
							} else if (rationaleShown == false) {
								someForeverDenied3 = true;
								continue;
							} else {
								someDenied3 = true;
							}
						} else {
							someDenied3 = true;
						}
					}
				}

				// Example: camera denied with a rationale and READ_MEDIA_IMAGES forever denied
				// gives someDenied2 true and someDenied3 false, so the second branch shows the
				// camera-only message and the forever-denied chain below is never reached.
				if (someDenied2 && someDenied3) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_Camera_WriteExternalStorage, hostActivity); //popup1
				} else if (someDenied2 && !someDenied3) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_Camera_NWriteExternalStorage, hostActivity); //popup1
				} else if (!someDenied2 && someDenied3) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_NCamera_WriteExternalStorage, hostActivity); //popup1
				} else if (someForeverDenied2 && someForeverDenied3) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_Camera_WriteExternalStorage, this); //popup3
				} else if (someForeverDenied2 && !someForeverDenied3) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_Camera_NWriteExternalStorage, this); //popup3
				} else if (!someForeverDenied2 && someForeverDenied3) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_NCamera_WriteExternalStorage, this); //popup3
				}
			} else if (requestCode == cameraVideoRequestCode) { //camera video
				// All three permissions are needed for video capture; once granted, capture starts
				// straight away without consulting pendingAction.
				boolean isVerify = (ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
						(ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) &&
						(ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED);
				if (isVerify) {
					startVideoCapture();
					return;
				}

				boolean someDenied2 = false;
				boolean someForeverDenied2 = false;
				boolean someDenied3 = false;
				boolean someForeverDenied3 = false;
				boolean someDenied4 = false;
				boolean someForeverDenied4 = false;

				for (String permission : permissions) {
					if (permission != null && permission.equals(android.Manifest.permission.CAMERA)) {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
							boolean isVerify2 = (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
							if (isVerify2) {
								continue;
							} else if (rationaleShown == false) {
								someForeverDenied2 = true;
								continue;
							} else {
								someDenied2 = true;
							}
						} else {
							someDenied2 = true;
						}
					} else if (permission != null && permission.equals(android.Manifest.permission.RECORD_AUDIO)) {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
							boolean isVerify2 = (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
							if (isVerify2) {
								continue;
							} else if (rationaleShown == false) {
								someForeverDenied3 = true;
								continue;
							} else {
								someDenied3 = true;
							}
						} else {
							someDenied3 = true;
						}
					} else if (permission != null && permission.equals(android.Manifest.permission.READ_MEDIA_VIDEO)) {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
							boolean isVerify2 = (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
							if (isVerify2) {
								continue;
							} else if (rationaleShown == false) {
								someForeverDenied4 = true;
								continue;
							} else {
								someDenied4 = true;
							}
						} else {
							someDenied4 = true;
						}
					}
				}

				MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_WriteExternalStorage, hostActivity); //popup1

				// Seven denied combinations are checked before the seven forever-denied ones; when
				// every flag is false nothing further is shown.
				if (someDenied2 && someDenied3 && someDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_Camera_RecordAudio_WriteExternalStorage, hostActivity); //popup1
				} else if (someDenied2 && someDenied3 && !someDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_Camera_RecordAudio_NWriteExternalStorage, hostActivity); //popup1
				} else if (someDenied2 && !someDenied3 && someDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_Camera_NRecordAudio_WriteExternalStorage, hostActivity); //popup1
				} else if (someDenied2 && !someDenied3 && !someDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_Camera_NRecordAudio_NWriteExternalStorage, hostActivity); //popup1
				} else if (!someDenied2 && someDenied3 && someDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_NCamera_RecordAudio_WriteExternalStorage, hostActivity); //popup1
				} else if (!someDenied2 && someDenied3 && !someDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_NCamera_RecordAudio_NWriteExternalStorage, hostActivity); //popup1
				} else if (!someDenied2 && !someDenied3 && someDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_NCamera_NRecordAudio_WriteExternalStorage, hostActivity); //popup1
				} else if (someForeverDenied2 && someForeverDenied3 && someForeverDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_Camera_RecordAudio_WriteExternalStorage, this); //popup3
				} else if (someForeverDenied2 && someForeverDenied3 && !someForeverDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_Camera_RecordAudio_NWriteExternalStorage, this); //popup3
				} else if (someForeverDenied2 && !someForeverDenied3 && someForeverDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_Camera_NRecordAudio_WriteExternalStorage, this); //popup3
				} else if (someForeverDenied2 && !someForeverDenied3 && !someForeverDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_Camera_NRecordAudio_NWriteExternalStorage, this); //popup3
				} else if (!someForeverDenied2 && someForeverDenied3 && someForeverDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_NCamera_RecordAudio_WriteExternalStorage, this); //popup3
				} else if (!someForeverDenied2 && someForeverDenied3 && !someForeverDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_NCamera_RecordAudio_NWriteExternalStorage, this); //popup3
				} else if (!someForeverDenied2 && !someForeverDenied3 && someForeverDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_NCamera_NRecordAudio_WriteExternalStorage, this); //popup3
				}
			} else if (requestCode == audioRecordRequestCode) { //audio record
				// Recording needs the microphone and permission to read audio media; on a full
				// grant recording starts at once.
				boolean isVerify = (ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) &&
						(ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED);
				if (isVerify) {
					startAudioRecord();
					return;
				}

				boolean someDenied2 = false;
				boolean someForeverDenied2 = false;
				boolean someDenied3 = false;
				boolean someForeverDenied3 = false;

				for (String permission : permissions) {
					if (permission != null && permission.equals(android.Manifest.permission.RECORD_AUDIO)) {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
							boolean isVerify2 = (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
							if (isVerify2) {
								continue;
							} else if (rationaleShown == false) {
								someForeverDenied2 = true;
								continue;
							} else {
								someDenied2 = true;
							}
						} else {
							someDenied2 = true;
						}
					} else if (permission != null && permission.equals(android.Manifest.permission.READ_MEDIA_AUDIO)) {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
							boolean isVerify2 = (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
							if (isVerify2) {
								continue;
							} else if (rationaleShown == false) {
								someForeverDenied3 = true;
								continue;
							} else {
								someDenied3 = true;
							}
						} else {
							someDenied3 = true;
						}
					}
				}

				// Same two-permission precedence as the photo case: any plain denial picks the
				// close-style message before any forever-denied one.
				if (someDenied2 && someDenied3) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_RecordAudio_WriteExternalStorage, hostActivity); //popup1
				} else if (someDenied2 && !someDenied3) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_RecordAudio_NWriteExternalStorage, hostActivity); //popup1
				} else if (!someDenied2 && someDenied3) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_NRecordAudio_WriteExternalStorage, hostActivity); //popup1
				} else if (someForeverDenied2 && someForeverDenied3) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_RecordAudio_WriteExternalStorage, this); //popup3
				} else if (someForeverDenied2 && !someForeverDenied3) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_RecordAudio_NWriteExternalStorage, this); //popup3
				} else if (!someForeverDenied2 && someForeverDenied3) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_NRecordAudio_WriteExternalStorage, this); //popup3
				}
			} else if (requestCode == galleryPhotoRequestCode) { //photo gallery
				// Gallery photo only needs the image read permission; the pick resumes only when
				// pendingAction is still "PHOTO_ON_GALLERY".
				boolean isVerify = (ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED);
				if (isVerify) {
					if (this.pendingAction != null && this.pendingAction.equals("PHOTO_ON_GALLERY")) {
						this.handler.postDelayed(new Runnable() {
							@Override public void run() {
								try {
									pickPhotoFromGallery();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, 500);
					}

					return;
				}

				for (String permission : permissions) {
					if (permission != null && permission.equals(android.Manifest.permission.READ_MEDIA_IMAGES)) {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, permission)) {
							boolean isVerify2 = (ContextCompat.checkSelfPermission(hostActivity, permission) == PackageManager.PERMISSION_GRANTED);
							if (isVerify2) {
								continue;
							} else if (rationaleShown == false) {
								someForeverDenied = true;
								continue;
							} else {
								someDenied = true;
							}
						} else {
							someDenied = true;
						}
					}
				}

				// The chooser is cancelled only when a denial is found; with no flag set the
				// pending callback is left as it is.
				if (someDenied) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_WriteExternalStorage, hostActivity); //popup1
				} else if (someForeverDenied) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_WriteExternalStorage, this); //popup3
				}
			} else if (requestCode == galleryVideoRequestCode) { //video gallery
				// Same pattern as the photo gallery, gated on the video read permission and
				// resuming only a "VIDEO_ON_GALLERY" action.
				boolean isVerify = (ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED);
				if (isVerify) {
					if (this.pendingAction != null && this.pendingAction.equals("VIDEO_ON_GALLERY")) {
						this.handler.postDelayed(new Runnable() {
							@Override public void run() {
								try {
									pickVideoFromGallery();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, 500);
					}

					return;
				}

				for (String permission : permissions) {
					if (permission != null && permission.equals(android.Manifest.permission.READ_MEDIA_VIDEO)) {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, permission)) {
							boolean isVerify2 = (ContextCompat.checkSelfPermission(hostActivity, permission) == PackageManager.PERMISSION_GRANTED);
							if (isVerify2) {
								continue;
							} else if (rationaleShown == false) {
								someForeverDenied = true;
								continue;
							} else {
								someDenied = true;
							}
						} else {
							someDenied = true;
						}
					}
				}

				if (someDenied) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_WriteExternalStorage, hostActivity); //popup1
				} else if (someForeverDenied) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_WriteExternalStorage, this); //popup3
				}
			} else if (requestCode == galleryAudioRequestCode) { //audio gallery
				// Same pattern again for audio, resuming only an "AUDIO_ON_GALLERY" action.
				boolean isVerify = (ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED);
				if (isVerify) {
					if (this.pendingAction != null && this.pendingAction.equals("AUDIO_ON_GALLERY")) {
						this.handler.postDelayed(new Runnable() {
							@Override public void run() {
								try {
									pickAudioFromGallery();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, 500);
					}

					return;
				}

				for (String permission : permissions) {
					if (permission != null && permission.equals(android.Manifest.permission.READ_MEDIA_AUDIO)) {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, permission)) {
							boolean isVerify2 = (ContextCompat.checkSelfPermission(hostActivity, permission) == PackageManager.PERMISSION_GRANTED);
							if (isVerify2) {
								continue;
							} else if (rationaleShown == false) {
								someForeverDenied = true;
								continue;
							} else {
								someDenied = true;
							}
						} else {
							someDenied = true;
						}
					}
				}

				if (someDenied) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_WriteExternalStorage, hostActivity); //popup1
				} else if (someForeverDenied) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_WriteExternalStorage, this); //popup3
				}
			} else {
				// Codes not raised by this screen go to the default handling.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		} else {
			// Before Android 13 a single storage permission stands in for every media read
			// permission, paired with camera and microphone as each flow needs.
			if (requestCode == legacyCameraPhotoRequestCode) { //camera photo
				boolean isVerify = (ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
						(ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
				if (isVerify) {
					if (this.pendingAction != null && this.pendingAction.equals("PHOTO_ON_CAMERA")) {
						this.handler.postDelayed(new Runnable() {
							@Override public void run() {
								try {
									startCameraCapture();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, 500);
					}

					return;
				}

				boolean someDenied2 = false;
				boolean someForeverDenied2 = false;
				boolean someDenied3 = false;
				boolean someForeverDenied3 = false;

				for (String permission : permissions) {
					if (permission != null && permission.equals(android.Manifest.permission.CAMERA)) {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, permission)) {
							boolean isVerify2 = (ContextCompat.checkSelfPermission(hostActivity, permission) == PackageManager.PERMISSION_GRANTED);
							if (isVerify2) {
								continue;
							} else if (rationaleShown == false) {
								someForeverDenied2 = true;
								continue;
							} else {
								someDenied2 = true;
							}
						} else {
							someDenied2 = true;
						}
					} else if (permission != null && permission.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, permission)) {
							boolean isVerify2 = (ContextCompat.checkSelfPermission(hostActivity, permission) == PackageManager.PERMISSION_GRANTED);
							if (isVerify2) {
								continue;
							} else if (rationaleShown == false) {
								someForeverDenied3 = true;
								continue;
							} else {
								someDenied3 = true;
							}
						} else {
							someDenied3 = true;
						}
					}
				}

				if (someDenied2 && someDenied3) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_Camera_WriteExternalStorage, hostActivity); //popup1
				} else if (someDenied2 && !someDenied3) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_Camera_NWriteExternalStorage, hostActivity); //popup1
				} else if (!someDenied2 && someDenied3) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_NCamera_WriteExternalStorage, hostActivity); //popup1
				} else if (someForeverDenied2 && someForeverDenied3) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_Camera_WriteExternalStorage, this); //popup3
				} else if (someForeverDenied2 && !someForeverDenied3) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_Camera_NWriteExternalStorage, this); //popup3
				} else if (!someForeverDenied2 && someForeverDenied3) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_NCamera_WriteExternalStorage, this); //popup3
				}
			} else if (requestCode == legacyCameraVideoRequestCode) { //camera video
				boolean isVerify = (ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
						(ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) &&
						(ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
				if (isVerify) {
					startVideoCapture();
					return;
				}

				boolean someDenied2 = false;
				boolean someForeverDenied2 = false;
				boolean someDenied3 = false;
				boolean someForeverDenied3 = false;
				boolean someDenied4 = false;
				boolean someForeverDenied4 = false;

				for (String permission : permissions) {
					if (permission != null && permission.equals(android.Manifest.permission.CAMERA)) {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
							boolean isVerify2 = (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
							if (isVerify2) {
								continue;
							} else if (rationaleShown == false) {
								someForeverDenied2 = true;
								continue;
							} else {
								someDenied2 = true;
							}
						} else {
							someDenied2 = true;
						}
					} else if (permission != null && permission.equals(android.Manifest.permission.RECORD_AUDIO)) {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
							boolean isVerify2 = (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
							if (isVerify2) {
								continue;
							} else if (rationaleShown == false) {
								someForeverDenied3 = true;
								continue;
							} else {
								someDenied3 = true;
							}
						} else {
							someDenied3 = true;
						}
					} else if (permission != null && permission.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
							boolean isVerify2 = (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
							if (isVerify2) {
								continue;
							} else if (rationaleShown == false) {
								someForeverDenied4 = true;
								continue;
							} else {
								someDenied4 = true;
							}
						} else {
							someDenied4 = true;
						}
					}
				}

				MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_WriteExternalStorage, hostActivity); //popup1

				if (someDenied2 && someDenied3 && someDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_Camera_RecordAudio_WriteExternalStorage, hostActivity); //popup1
				} else if (someDenied2 && someDenied3 && !someDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_Camera_RecordAudio_NWriteExternalStorage, hostActivity); //popup1
				} else if (someDenied2 && !someDenied3 && someDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_Camera_NRecordAudio_WriteExternalStorage, hostActivity); //popup1
				} else if (someDenied2 && !someDenied3 && !someDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_Camera_NRecordAudio_NWriteExternalStorage, hostActivity); //popup1
				} else if (!someDenied2 && someDenied3 && someDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_NCamera_RecordAudio_WriteExternalStorage, hostActivity); //popup1
				} else if (!someDenied2 && someDenied3 && !someDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_NCamera_RecordAudio_NWriteExternalStorage, hostActivity); //popup1
				} else if (!someDenied2 && !someDenied3 && someDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_NCamera_NRecordAudio_WriteExternalStorage, hostActivity); //popup1
				} else if (someForeverDenied2 && someForeverDenied3 && someForeverDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_Camera_RecordAudio_WriteExternalStorage, this); //popup3
				} else if (someForeverDenied2 && someForeverDenied3 && !someForeverDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_Camera_RecordAudio_NWriteExternalStorage, this); //popup3
				} else if (someForeverDenied2 && !someForeverDenied3 && someForeverDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_Camera_NRecordAudio_WriteExternalStorage, this); //popup3
				} else if (someForeverDenied2 && !someForeverDenied3 && !someForeverDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_Camera_NRecordAudio_NWriteExternalStorage, this); //popup3
				} else if (!someForeverDenied2 && someForeverDenied3 && someForeverDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_NCamera_RecordAudio_WriteExternalStorage, this); //popup3
				} else if (!someForeverDenied2 && someForeverDenied3 && !someForeverDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_NCamera_RecordAudio_NWriteExternalStorage, this); //popup3
				} else if (!someForeverDenied2 && !someForeverDenied3 && someForeverDenied4) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_NCamera_NRecordAudio_WriteExternalStorage, this); //popup3
				}
			} else if (requestCode == legacyAudioRecordRequestCode) { //audio record
				boolean isVerify = (ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) &&
						(ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
				if (isVerify) {
					startAudioRecord();
					return;
				}

				boolean someDenied2 = false;
				boolean someForeverDenied2 = false;
				boolean someDenied3 = false;
				boolean someForeverDenied3 = false;

				for (String permission : permissions) {
					if (permission != null && permission.equals(android.Manifest.permission.RECORD_AUDIO)) {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
							boolean isVerify2 = (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
							if (isVerify2) {
								continue;
							} else if (rationaleShown == false) {
								someForeverDenied2 = true;
								continue;
							} else {
								someDenied2 = true;
							}
						} else {
							someDenied2 = true;
						}
					} else if (permission != null && permission.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
							boolean isVerify2 = (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
							if (isVerify2) {
								continue;
							} else if (rationaleShown == false) {
								someForeverDenied3 = true;
								continue;
							} else {
								someDenied3 = true;
							}
						} else {
							someDenied3 = true;
						}
					}
				}

				if (someDenied2 && someDenied3) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_RecordAudio_WriteExternalStorage, hostActivity); //popup1
				} else if (someDenied2 && !someDenied3) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_RecordAudio_NWriteExternalStorage, hostActivity); //popup1
				} else if (!someDenied2 && someDenied3) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_NRecordAudio_WriteExternalStorage, hostActivity); //popup1
				} else if (someForeverDenied2 && someForeverDenied3) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_RecordAudio_WriteExternalStorage, this); //popup3
				} else if (someForeverDenied2 && !someForeverDenied3) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_RecordAudio_NWriteExternalStorage, this); //popup3
				} else if (!someForeverDenied2 && someForeverDenied3) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_NRecordAudio_WriteExternalStorage, this); //popup3
				}
			} else if (requestCode == legacyStorageRequestCode) { //storage
				// The storage code is shared by the photo, video and audio gallery picks and by
				// the custom PDF choosers; on a grant only the three pending actions named below
				// are resumed.
				boolean isVerify = (ContextCompat.checkSelfPermission(hostActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
				if (isVerify) {
					if (this.pendingAction != null && this.pendingAction.equals("PHOTO_ON_GALLERY")) {
						this.handler.postDelayed(new Runnable() {
							@Override public void run() {
								try {
									pickPhotoFromGallery();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, 500);
					} else if (this.pendingAction != null && this.pendingAction.equals("PDF_ON_CUSTOM_GALLERY")) {
						this.handler.postDelayed(new Runnable() {
							@Override public void run() {
								try {
									// Re-checks the permission inside the delayed task; if it is
									// still missing, the pending action is stored again so the
									// next grant resumes it.
									if (checkLegacyPermission(legacyStorageRequestCode)) {
										Intent intent = new Intent(hostActivity, FileChooserActivity.class);
										// The extension extra tells FileChooserActivity which kind
										// of files to list; its result returns as request 103 with
										// the chosen path in "FileName".
										intent.putExtra("INTENT_KEY_FILE_KIND_EXTEND", ".PDF");
										startActivityForResult(intent, 103);
									} else {
										pendingAction = "PDF_ON_CUSTOM_GALLERY";
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, 500);
					} else if (this.pendingAction != null && this.pendingAction.equals("IMAGEPDF_ON_CUSTOM_GALLERY")) {
						this.handler.postDelayed(new Runnable() {
							@Override public void run() {
								try {
									if (checkLegacyPermission(legacyStorageRequestCode)) {
										Intent intent = new Intent(hostActivity, FileChooserActivity.class);
										// Same launch as the PDF case with the ".IMAGEPDF" kind,
										// so the list covers images as well as PDFs.
										intent.putExtra("INTENT_KEY_FILE_KIND_EXTEND", ".IMAGEPDF");
										startActivityForResult(intent, 103);
									} else {
										pendingAction = "IMAGEPDF_ON_CUSTOM_GALLERY";
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, 500);
					}

					return;
				}

				for (String permission : permissions) {
					if (permission != null && permission.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						if (!ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, permission)) {
							boolean isVerify2 = (ContextCompat.checkSelfPermission(hostActivity, permission) == PackageManager.PERMISSION_GRANTED);
							if (isVerify2) {
								continue;
							} else if (rationaleShown == false) {
								someForeverDenied = true;
								continue;
							} else {
								someDenied = true;
							}
						} else {
							someDenied = true;
						}
					}
				}

				if (someDenied) {
					cancelFileChooser();
					MiscUtils.showResourceStringCompat(hostActivity, R.string.isShowClosePopupNoti_WriteExternalStorage, hostActivity); //popup1
				} else if (someForeverDenied) {
					cancelFileChooser();
					MiscUtils.showResourceString(hostActivity, R.string.isShowGotoPopupNoti_WriteExternalStorage, this); //popup3
				}
			} else {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

        boolean debuggable = false;
        try {
            debuggable = Debug.isDebuggerConnected();
            // A build marked debuggable counts the same as an attached debugger, even when no
            // debugger is connected.
            if ((this.hostActivity.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                debuggable = true;
            }
        } catch (Exception e) {}

        if (debuggable) {
            showAlert(this.hostActivity, this.hostActivity.getString(R.string.debuggable_alert), new DialogInterface.OnDismissListener() {
                @Override public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            return;
        }

        // treated as rooted unless the "su" call fails
        boolean rooted = false;
        try {
            // Fixed locations where su binaries or superuser tools are commonly installed; the
            // existence of any one stops the scan.
            String[] rootPaths = {"/sbin/su", "/system/su", "/system/bin/su", "/system/sbin/su", "/system/xbin/su",
                    "/system/xbin/mu", "/system/bin/.ext/.su", "/system/usr/su-backup",
                    "/data/data/com.noshufou.android.su", "/system/app/Superuser.apk", "/system/app/su.apk",
                    "/system/bin/.ext", "/system/xbin/.ext", "/data/local/xbin/su", "/data/local/bin/su",
                    "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
            String tags = Build.TAGS;
            // Builds tagged with test-keys skip both scans and the su call, going straight to the
            // assignment below.
            if (tags == null || !tags.contains("test-keys")) {
                boolean found = false;
                for (String path : rootPaths) {
                    if (new File(path).exists()) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    for (ApplicationInfo info : this.hostActivity.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
                        // Matches substrings anywhere in each installed package name, so any
                        // package containing "reboot", for example, also counts as found.
                        if (info.packageName.contains("supersu") || info.packageName.contains("superuser")
                                || info.packageName.contains("xposed") || info.packageName.contains("magisk")
                                || info.packageName.contains("unroot") || info.packageName.contains("reboot")
                                || info.packageName.contains("tegrak")) {
                            found = true;
                            break;
                        }
                    }
                }

                if (!found) {
                    // Runtime.exec throws an IOException when no su program can be started; that
                    // exception skips the assignment below and leaves rooted false.
                    Runtime.getRuntime().exec("su");
                }
            }
            rooted = true;
        } catch (Exception e) {}

        if (rooted) {
            showAlert(this.hostActivity, this.hostActivity.getString(R.string.rooting_alert), new DialogInterface.OnDismissListener() {
                @Override public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        } else if (this.appHchkValue != null && this.appHchkValue.equals("N")) {
            showAlert(this.hostActivity, this.hostActivity.getString(R.string.integrity_alert), new DialogInterface.OnDismissListener() {
                @Override public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    /**
     * Hands null to the waiting WebView callback, which the WebView treats as a cancelled chooser,
     * then clears it; calling it again with nothing pending does nothing.
     */
    public void cancelFileChooser() {
        try {
            if (this.filePathCallback != null) {
                this.filePathCallback.onReceiveValue(null);
                this.filePathCallback = null;
            }
        } catch (Exception e) {}
    }

    /**
     * Builds the network request object for a queued command, copying what it needs out of the
     * command's param object; the install-id request also carries the page callback so
     * handleResponse can answer it. Any other command yields null.
     */
    public Object createRequest(QueThreadInfoObj threadInfo) throws Exception {
        if (threadInfo.command.equals("GET_INSTALLID")) {
            RequestInstallId request = new RequestInstallId(((RequestInstallIdParam)threadInfo.param).osType);
            request.pendingInstallId = ((RequestInstallIdParam)threadInfo.param).pendingInstallId;
            return request;
        } else if (threadInfo.command.equals("GET_IP_ADDRESS")) {
            return new RequestIpAddress();
        } else if (threadInfo.command.equals("GET_IP_COUNTRY")) {
            return new RequestIpCountry(((RequestIpCountryParam)threadInfo.param).ipAddress);
        }

        return null;
    }

    /**
     * Handles a finished queued request on its result: a client error for either IP lookup is
     * ignored, and any other error is shown. A successful install-id lookup is saved and reported
     * to the page callback, while a failed one reports a fail object and then shows the message.
     * An address lookup queues the country lookup, and a country result is stored in lowercase.
     */
    public void handleResponse(QueThreadInfoObj threadInfo) {
        // The progress dialog is dismissed first, whatever the outcome, even when the activity has
        // stopped.
        hideProgress();

        RequestIpCountryParam param = null;

        try {
            // Results that arrive after the activity stopped are dropped, so no dialog is shown on
            // a screen that is not visible.
            if (isStopped) return;

            if (threadInfo.resultCode.equals("CLIENT_ERROR")) {
                // For client errors the exception message holds the failing request's name; IP
                // lookups fail silently, while any other name, or a missing message, becomes an
                // error dialog.
                String errMethod = threadInfo.exception.getMessage();

                if (errMethod == null || (!errMethod.equals("RequestIpAddress") && !errMethod.equals("RequestIpCountry"))) {
                    throw new Exception(errMethod);
                }

                return;
            }

            if (threadInfo.activityName.equals("MainActivity") && threadInfo.command.equals("GET_INSTALLID")) {
                RequestInstallId request = (RequestInstallId)threadInfo.result;

                if (request.response.isSuccess()) { //success
                    try {
                        SharedPreferences.Editor editor = applicationMain.getMainPrefs().edit();
                        // The install id is saved before the page is told, so a later read of
                        // KEY_INSTALL_ID already sees it.
                        editor.putString("KEY_INSTALL_ID", request.installId);
                        editor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The page receives a JSON object such as
                    // {"response":"ok","osType":...,"osVersion":...,"installId":...}, keyed by the
                    // callback id stored when getInstallId queued the request.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("response", "ok");
                    map.put("osType", request.osType);
                    map.put("osVersion", request.osVersion);
                    map.put("installId", request.installId);
                    JSONObject data = new JSONObject(map);

                    postJsonToUrl(request.pendingInstallId, data, true);
                    return;
                }

                //error
                HashMap<String, Object> map = new HashMap<>();
                map.put("response", "fail");
                JSONObject data = new JSONObject(map);

                postJsonToUrl(request.pendingInstallId, data, false);

                // The page has already been told "fail" above; throwing here also shows the server
                // message in an error dialog.
                throw new Exception(request.response.message);
            }

            // Everything that is not the address lookup is settled inside this block, so only a
            // GET_IP_ADDRESS result reaches the country lookup after it.
            if (!threadInfo.activityName.equals("MainActivity") || !threadInfo.command.equals("GET_IP_ADDRESS")) {
                if (threadInfo.activityName.equals("MainActivity") && threadInfo.command.equals("GET_IP_COUNTRY")) {
                    RequestIpCountry request = (RequestIpCountry)threadInfo.result;
                    // The country code is stored in lowercase, for example "US" is saved as "us",
                    // under KEY_IP_COUNTRY for the page's getConnectCountry action.
                    String countryCode = request.countryCode.toLowerCase();

                    try {
                        SharedPreferences.Editor editor = applicationMain.getMainPrefs().edit();
                        editor.putString("KEY_IP_COUNTRY", countryCode);
                        editor.commit();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }

                return;
            }

            RequestIpAddress request = (RequestIpAddress)threadInfo.result;

            // The address result becomes the input of the country lookup; it is queued outside the
            // try so a queue failure is ignored rather than shown.
            param = new RequestIpCountryParam();
            param.ipAddress = request.ipAddress;
        } catch (Exception e) {
            e.printStackTrace();
            showError(hostActivity, e, new DialogInterface.OnDismissListener() {
                @Override public void onDismiss(DialogInterface dialog) {}
            });
            return;
        }

        try {
            QueThreadInfoObj threadInfo1 = new QueThreadInfoObj();
            threadInfo1.activityName = "MainActivity";
            threadInfo1.command = "GET_IP_COUNTRY";
            threadInfo1.activity = hostActivity;
            threadInfo1.param = param;
            threadQueue.enqueue(threadInfo1);
        } catch (Exception e) {}
    }

    /**
     * Opens the system image picker once the needed read permission is present (image media on
     * Android 13 and later, storage below it). Without it the pick is remembered as
     * "PHOTO_ON_GALLERY", which onRequestPermissionsResult reads to resume the pick after a grant.
     * The picker result returns as request 1.
     */
    public void pickPhotoFromGallery() {
        if (this.pictureChooser == null)
            pictureChooser = new PictureChoose(hostActivity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean isVerify = checkPermission(galleryPhotoRequestCode);
            if (isVerify) {
                try {
                    // Constant.cacheDir is set once from the chooser's image path and kept across
                    // picks until onDestroy resets it.
                    if (Constant.cacheDir == null) {
                        Constant.cacheDir = new File(this.pictureChooser.getImagePath());
                    }

                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    // Failures to launch are swallowed, which leaves the page's callback pending
                    // until the next chooser request replaces it.
                    startActivityForResult(intent, 1);
                } catch (Exception e) {}

            } else {
                this.pendingAction = "PHOTO_ON_GALLERY";
                return;
            }

        } else {
            boolean isVerify = checkLegacyPermission(legacyStorageRequestCode);
            if (isVerify) {
                try {
                    if (Constant.cacheDir == null) {
                        Constant.cacheDir = new File(this.pictureChooser.getImagePath());
                    }

                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 1);
                } catch (Exception e) {}

            } else {
                this.pendingAction = "PHOTO_ON_GALLERY";
                return;
            }
        }
    }

    /**
     * Opens the system video picker once read access is present; the result returns as request 4
     * and is passed to the page as its content Uri. Without access, "VIDEO_ON_GALLERY" is stored
     * for the permission result to resume.
     */
    public void pickVideoFromGallery() {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean isVerify = checkPermission(galleryVideoRequestCode);
            if (isVerify) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 4);
            } else {
                this.pendingAction = "VIDEO_ON_GALLERY";
                return;
            }

        } else {
            boolean isVerify = checkLegacyPermission(legacyStorageRequestCode);
            if (isVerify) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 4);
            } else {
                this.pendingAction = "VIDEO_ON_GALLERY";
                return;
            }
        }
    }

    /**
     * Same flow as the video picker for audio; the result returns as request 5.
     */
    public void pickAudioFromGallery() {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean isVerify = checkPermission(galleryAudioRequestCode);
            if (isVerify) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), 5);
            } else {
                this.pendingAction = "AUDIO_ON_GALLERY";
                return;
            }

        } else {
            boolean isVerify = checkLegacyPermission(legacyStorageRequestCode);
            if (isVerify) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), 5);
            } else {
                this.pendingAction = "AUDIO_ON_GALLERY";
                return;
            }
        }
    }

    /**
     * Starts the camera with its output directed at the chooser's image Uri, so onActivityResult
     * request 2 finds the photo at pictureChooser.getImagePath. The camera permission is required
     * alongside the image or storage permission; without them "PHOTO_ON_CAMERA" is stored for the
     * permission result to resume.
     */
    public void startCameraCapture() {
	    if (this.pictureChooser == null)
            this.pictureChooser = new PictureChoose(hostActivity);

	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean isVerify = checkPermission(cameraPhotoRequestCode);
            if (isVerify) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, this.pictureChooser.getImageUri());
                    intent.putExtra("return-data", true);

                    startActivityForResult(intent, 2);
                } catch (ActivityNotFoundException e) {}
            } else {
                this.pendingAction = "PHOTO_ON_CAMERA";
                return;
            }

        } else {
            boolean isVerify = checkLegacyPermission(legacyCameraPhotoRequestCode);
            if (isVerify) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, this.pictureChooser.getImageUri());
                    intent.putExtra("return-data", true);

                    startActivityForResult(intent, 2);
                } catch (ActivityNotFoundException e) {}
            } else {
                this.pendingAction = "PHOTO_ON_CAMERA";
                return;
            }
        }
    }

    /**
     * Starts the system video recorder writing into a single reusable temp file, and the result
     * returns as request 3001. Without the camera, microphone and media permissions,
     * "VIDEO_ON_CAMERA" is stored instead.
     */
    public void startVideoCapture() {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean isVerify = checkPermission(cameraVideoRequestCode);
            if (isVerify) {
                // Constant.videoFile is static and created once, so every capture in the process
                // writes to the same temp_webapp_video.mp4, overwriting the last one.
                if (Constant.videoFile == null) {
                    Constant.videoFile = new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                            ? MiscUtils.appendTwoStrings(new StringBuilder().append(utility.activity.getExternalFilesDir(null).getPath()), File.separator, "temp_webapp_video.mp4")
                            : MiscUtils.appendTwoStrings(new StringBuilder().append(utility.activity.getFilesDir()), File.separator, "temp_webapp_video.mp4"));
                }
                // From Android 7 a file Uri inside an intent throws FileUriExposedException, so a
                // FileProvider content Uri is used there; without mounted external storage the
                // picture content provider's Uri is used instead of a file.
                this.videoUri = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                        ? (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(utility.activity, "net.solrator.www.fileprovider", Constant.videoFile) : Uri.fromFile(Constant.videoFile))
                        : PictureChooseContentProvider.CONTENT_URI;

                Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.videoUri);
                startActivityForResult(videoIntent, 3001);
            } else {
                this.pendingAction = "VIDEO_ON_CAMERA";
                return;
            }

        } else {
            boolean isVerify = checkLegacyPermission(legacyCameraVideoRequestCode);
            if (isVerify) {
                if (Constant.videoFile == null) {
                    Constant.videoFile = new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                            ? MiscUtils.appendTwoStrings(new StringBuilder().append(utility.activity.getExternalFilesDir(null).getPath()), File.separator, "temp_webapp_video.mp4")
                            : MiscUtils.appendTwoStrings(new StringBuilder().append(utility.activity.getFilesDir()), File.separator, "temp_webapp_video.mp4"));
                }
                this.videoUri = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                        ? (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(utility.activity, "net.solrator.www.fileprovider", Constant.videoFile) : Uri.fromFile(Constant.videoFile))
                        : PictureChooseContentProvider.CONTENT_URI;

                Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.videoUri);
                startActivityForResult(videoIntent, 3001);
            } else {
                this.pendingAction = "VIDEO_ON_CAMERA";
                return;
            }
        }
    }

    /**
     * Checks first that some app handles the record-sound action; if none does, a toast is shown
     * and the chooser is cancelled. Otherwise, as with video, it needs permissions, writes to a
     * single static temp file and expects the result as request 3002. Missing permissions store
     * "AUDIO_ON_RECORDER".
     */
    public void startAudioRecord() {
	    //check recorder exists, write audio
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);

        boolean isPkgExists = intent.resolveActivity(getPackageManager()) != null;

        if (!isPkgExists) {
            Toast.makeText(this, this.hostActivity.getString(R.string.nosoundapp_toast), Toast.LENGTH_SHORT).show();
            cancelFileChooser();
        }

        if (isPkgExists) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                boolean isVerify = checkPermission(audioRecordRequestCode);
                if (isVerify) {
                    if (Constant.audioFile == null) {
                        Constant.audioFile = new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                                ? MiscUtils.appendTwoStrings(new StringBuilder().append(utility.activity.getExternalFilesDir(null).getPath()), File.separator, "temp_webapp_audio.mp3")
                                : MiscUtils.appendTwoStrings(new StringBuilder().append(utility.activity.getFilesDir()), File.separator, "temp_webapp_audio.mp3"));
                    }
                    this.audioUri = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                            ? (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(utility.activity, "net.solrator.www.fileprovider", Constant.audioFile) : Uri.fromFile(Constant.audioFile))
                            : PictureChooseContentProvider.CONTENT_URI;

                    Intent audioIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                    audioIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.audioUri);
                    startActivityForResult(audioIntent, 3002);
                } else {
                    this.pendingAction = "AUDIO_ON_RECORDER";
                    return;
                }

            } else {
                boolean isVerify = checkLegacyPermission(legacyAudioRecordRequestCode);
                if (isVerify) {
                    if (Constant.audioFile == null) {
                        Constant.audioFile = new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                                ? MiscUtils.appendTwoStrings(new StringBuilder().append(utility.activity.getExternalFilesDir(null).getPath()), File.separator, "temp_webapp_audio.mp3")
                                : MiscUtils.appendTwoStrings(new StringBuilder().append(utility.activity.getFilesDir()), File.separator, "temp_webapp_audio.mp3"));
                    }
                    this.audioUri = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                            ? (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(utility.activity, "net.solrator.www.fileprovider", Constant.audioFile) : Uri.fromFile(Constant.audioFile))
                            : PictureChooseContentProvider.CONTENT_URI;

                    Intent audioIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                    audioIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.audioUri);
                    startActivityForResult(audioIntent, 3002);
                } else {
                    this.pendingAction = "AUDIO_ON_RECORDER";
                    return;
                }
            }
        }
    }

    /**
     * Calls the page's postMessage with the value, page name and method name as quoted JavaScript
     * strings; JSONObject.quote escapes quotes and control characters, so a value a"b arrives as
     * "a\"b". A null value is sent as the text "null". evaluateJavascript must run on the UI
     * thread, which is why every caller posts through runOnUiThread.
     */
    private void postMessageToPage(String value, String pageName, String methodName) {
        mainWebView.evaluateJavascript("postMessage(" + JSONObject.quote(String.valueOf(value)) + "," + JSONObject.quote(pageName) + "," + JSONObject.quote(methodName) + ")", null);
    }

    // hands the result back to the page's callback on a worker thread
    public void postJsonToUrl(final String callbackId, final JSONObject result, final boolean success) {
	    // A null callback id means the page did not ask to be told, so no thread is started.
	    if (callbackId != null) {
		    new Thread(new MainActivity$8(this, callbackId, success, result)).start();
	    }
    }

	/**
	 * Handles the main WebView's browser-level events: window.open becomes a full-screen dialog
	 * with its own WebView, JavaScript alert, confirm and prompt go to the shared utility dialogs,
	 * and file inputs open native pickers through onShowFileChooser.
	 */
	public class MyWebChromeClient extends WebChromeClient {
        public MainActivity mainActivity = MainActivity.this;

        @Override public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        /**
         * Returning true marks console messages as handled, so they are neither logged nor shown;
         * the getter calls have no effect.
         */
        @Override public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            consoleMessage.message();
            consoleMessage.lineNumber();
            consoleMessage.sourceId();
            return true;
        }

	    /**
	     * Builds a full-screen transparent dialog around a second WebView and hands that view to
	     * the page as the new window. Closing the dialog by the close button, the back key or the
	     * page calling window.close dismisses it, and the dismiss listener destroys the view.
	     * Returning true tells the WebView the new window was created.
	     */
	    @Override public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            LayoutInflater layout = (LayoutInflater)hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = layout.inflate(R.layout.custom_webview_dialog, null, false);
            ImageView closeButton = customView.findViewById(R.id.closex);
            // A second window opened while one is showing overwrites popupWebView, so the earlier
            // dialog's dismiss listener then destroys the newer view.
            popupWebView = customView.findViewById(R.id.webView);

            final Dialog dialog = new Dialog(hostActivity);
            dialog.setContentView(customView);

            WindowManager.LayoutParams lpWindow = dialog.getWindow().getAttributes();
            lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
            lpWindow.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setAttributes(lpWindow);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setCancelable(true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override public void onDismiss(DialogInterface dialog) {
                    popupWebView.destroy();
                    popupWebView = null;
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Popups follow the same update rule as the main view, so a web update does not reuse
            // stale cached pages inside them.
            if (webUpdateRequested) {
                popupWebView.clearCache(true);
                popupWebView.clearHistory();
                popupWebView.clearFormData();
                popupWebView.clearSslPreferences();
            }

            popupWebView.getSettings().setJavaScriptEnabled(true);
            popupWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            popupWebView.getSettings().setSupportMultipleWindows(true);

            popupWebView.getSettings().setSupportZoom(false);
            popupWebView.getSettings().setBuiltInZoomControls(false);
            popupWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
            popupWebView.getSettings().setDomStorageEnabled(true);
            popupWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

            popupWebView.setWebViewClient(new MainActivity$MyWebChromeClient$7(this));

            // The popup gets its own chrome client, so its dialogs use the same utility helpers as
            // the main view, and window.close from the popup page closes the dialog.
            popupWebView.setWebChromeClient(new WebChromeClient() {
                @Override public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    utility.showNotice(message, result);
                    return true;
                }

                @Override public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                    utility.showConfirm(message, result);
                    return true;
                }

                @Override public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                    utility.showPrompt(message, result);
                    return true;
                }

                @Override public void onCloseWindow(WebView window) {
                    super.onCloseWindow(window);
                    dialog.dismiss();
                }

                @Override public void onRequestFocus(WebView view){
                    super.onRequestFocus(view);
                }
            });

            dialog.show();

            ((WebView.WebViewTransport)resultMsg.obj).setWebView(MainActivity.this.popupWebView);
            // The popup view must be placed in the transport before the message is sent; sending
            // the message lets the WebView load the new window's content into it.
            resultMsg.sendToTarget();

            return true;
        }

        /**
         * Returning true means the app owns the dialog; the utility helper must confirm or cancel
         * the JsResult, or the page's script stays blocked.
         */
        @Override public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            utility.showNotice(message, result);
            return true;
        }

        @Override public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            utility.showConfirm(message, result);
            return true;
        }

        @Override public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            utility.showPrompt(message, result);
            return true;
        }

        /**
         * Answers any stale callback with null, then picks a flow from the first accept type only.
         * Types containing "image", "video" or "audio" show a two-option popup (capture or
         * gallery); a type containing "jpg" opens the system document picker for any file type as
         * request 6. Returning true keeps the new callback for onActivityResult; for any other
         * type, no types or null params it returns false and keeps no callback.
         */
        @Override public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (MainActivity.this.filePathCallback != null) {
                MainActivity.this.filePathCallback.onReceiveValue(null);
                MainActivity.this.filePathCallback = null;
            }

            final String[] fileTypes;

            if (fileChooserParams != null) {
                fileTypes = fileChooserParams.getAcceptTypes();
            } else {
                return false;
            }

            if (fileTypes != null && fileTypes.length > 0) {
                // The checks run in order, so an accept type such as "image/jpg" matches the image
                // popup before the "jpg" branch.
                if (fileTypes[0].toLowerCase().contains("image")) {
                    MainActivity.this.filePathCallback = filePathCallback;

                    // The worker thread only posts to the UI thread, so the popup appears after
                    // this method has returned true.
                    new Thread(new Runnable() {
                        public void run() {
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    final PopupSelect popup = new PopupSelect(hostActivity, getResources().getString(R.string.takePhoto), getResources().getString(R.string.choosePhotoOnGallery));
                                    popup.select1Listener = new MainActivity$10(MainActivity.this);
                                    popup.select2Listener = new MainActivity$11(MainActivity.this);
                                    popup.cancelListener = new MainActivity$12(MainActivity.this);
                                    // Not cancelable, so back and outside touches do not dismiss
                                    // it; the page's callback is answered only through the
                                    // listeners set above.
                                    popup.setCancelable(false);
                                    popup.setOnCancelListener(new MainActivity$13(MainActivity.this));
                                    popup.show();
                                }
                            });
                        }
                    }).start();

                    return true;
                } else if (fileTypes[0].toLowerCase().contains("video")) {
                    MainActivity.this.filePathCallback = filePathCallback;

                    new Thread(new Runnable() {
                        public void run() {
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    final PopupSelect popup = new PopupSelect(hostActivity, getResources().getString(R.string.takeVideo), getResources().getString(R.string.chooseVideoOnGallery));
                                    popup.select1Listener = new MainActivity$14(MainActivity.this);
                                    popup.select2Listener = new MainActivity$15(MainActivity.this);
                                    popup.cancelListener = new MainActivity$16(MainActivity.this);
                                    popup.setCancelable(false);
                                    popup.setOnCancelListener(new MainActivity$17(MainActivity.this));
                                    popup.show();
                                }
                            });
                        }
                    }).start();

                    return true;
                } else if (fileTypes[0].toLowerCase().contains("audio")) {
                    MainActivity.this.filePathCallback = filePathCallback;

                    new Thread(new Runnable() {
                        public void run() {
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    final PopupSelect popup = new PopupSelect(hostActivity, getResources().getString(R.string.takeAudio), getResources().getString(R.string.chooseAudioOnGallery));
                                    popup.select1Listener = new MainActivity$18(MainActivity.this);
                                    popup.select2Listener = new MainActivity$19(MainActivity.this);
                                    popup.cancelListener = new MainActivity$20(MainActivity.this);
                                    popup.setCancelable(false);
                                    popup.setOnCancelListener(new MainActivity$21(MainActivity.this));
                                    popup.show();
                                }
                            });
                        }
                    }).start();

                    return true;
                } else if (fileTypes[0].toLowerCase().contains("jpg")) {
                    MainActivity.this.filePathCallback = filePathCallback;

                    new Thread(new Runnable() {
                        public void run() {
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    // The picker is not limited to JPEG: it is opened for any
                                    // openable document, and request 6 hands the chosen Uri back
                                    // through parseResult.
                                    Intent docIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                    docIntent.addCategory(Intent.CATEGORY_OPENABLE);
                                    docIntent.setType("*/*");
                                    startActivityForResult(docIntent, 6);
                                }
                            });
                        }
                    }).start();

                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Exposed to the page as window.AndroidInterface. WebView calls these methods on its own
     * background thread, not the UI thread, so each method hands its work to a new thread or to
     * the UI thread instead of touching views directly.
     */
    public class WebAppInterface {
        public MainActivity mainActivity = MainActivity.this;

        @JavascriptInterface
        public void replyOk(String callback, String param) {
            // Each reply method hands its callback and parameter to its own runnable on a fresh
            // thread and returns at once, so the page never waits for the result.
            new Thread(new ReplyOkRunnable(this, callback, param)).start();
        }

        @JavascriptInterface
        public void replyOs(String callback, String param) {
            new Thread(new ReplyOsRunnable(this, callback, param)).start();
        }

        @JavascriptInterface
        public void replyPushToken(String callback, String param) {
            new Thread(new ReplyPushTokenRunnable(this, callback, param)).start();
        }

        @JavascriptInterface
        public void replyRemainGoogle(String callback, String param) {
            new Thread(new ReplyRemainGoogleRunnable(this, callback, param)).start();
        }

        @JavascriptInterface
        public void replyToken(String callback, String param) {
            new Thread(new ReplyTokenRunnable(this, callback, param)).start();
        }

        @JavascriptInterface
        public void saveCustInfo(String param, String callback, String postUrl) {
            // The save and purchase methods take the parameter first and the callback second, the
            // reverse of the reply methods, plus a URL the runnable receives.
            new Thread(new SaveCustInfoRunnable(this, param, callback, postUrl)).start();
        }

        @JavascriptInterface
        public void saveWebVersion(String param, String callback, String postUrl) {
            new Thread(new SaveWebVersionRunnable(this, param, callback, postUrl)).start();
        }

        @JavascriptInterface
        public void purchase(String param, String callback, String postUrl) {
            new Thread(new PurchaseRunnable(this, param, callback, postUrl)).start();
        }

        @JavascriptInterface
        public void connectCountry(String url, String jsonString) {
            new Thread(new MainActivity$WebAppInterface$1(this, url, jsonString)).start();
        }

        @JavascriptInterface
        public void provingResult(String jsonString) {
            new Thread(new MainActivity$WebAppInterface$10(this, jsonString)).start();
        }

        // the install id comes back to the page callback through handleResponse
        @JavascriptInterface
        public void getInstallId(String callback) {
            // The page callback is stored as pendingInstallId, travels through the queue into the
            // request built by createRequest, and is read back in handleResponse to post the JSON
            // result.
            RequestInstallIdParam param = new RequestInstallIdParam();
            param.pendingInstallId = callback;
            QueThreadInfoObj threadInfo = new QueThreadInfoObj();
            threadInfo.activityName = "MainActivity";
            threadInfo.command = "GET_INSTALLID";
            threadInfo.activity = hostActivity;
            threadInfo.param = param;
            threadQueue.enqueue(threadInfo);
        }

        @JavascriptInterface
        public void postAction(final String pageName, final String methodName, final String argValue) {
	        if (pageName == null) return;

            if (methodName != null && methodName.equals("getConnectCountry")) {
                new Thread(new Runnable() {
                    @Override public void run() {
                        // Empty until the IP-country lookup queued in onCreate has stored its
                        // result.
                        final String connectCountry = MainActivity.this.applicationMain.getMainPrefs().getString("KEY_IP_COUNTRY", "");

                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                postMessageToPage(connectCountry, pageName, methodName);
                            }
                        });
                    }
                }).start();

            } else if (methodName != null && methodName.equals("sendTokenApp")) {
                new Thread(new Runnable() {
                    @Override public void run() {
                        // An empty or null argument leaves the token unchanged, so calling this
                        // with no value simply returns the current token.
                        if (argValue != null && !argValue.isEmpty()) {
                            MainActivity.this.applicationMain.setAppToken(argValue);
                        }

                        final String tokenCurrent = MainActivity.this.applicationMain.getAppToken();

                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                postMessageToPage(tokenCurrent, pageName, methodName);
                            }
                        });
                    }
                }).start();

            } else if (methodName != null && methodName.equals("getTokenApp")) {
                new Thread(new Runnable() {
                    @Override public void run() {
                        final String tokenCurrent = MainActivity.this.applicationMain.getAppToken();

                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                postMessageToPage(tokenCurrent, pageName, methodName);
                            }
                        });
                    }
                }).start();

            } else if (methodName != null && methodName.equals("sendWebVersion")) {
                new Thread(new Runnable() {
                    @Override public void run() {
                        // Same set-then-echo rule for the web version: a blank argument only reads
                        // it.
                        if (argValue != null && !argValue.isEmpty()) {
                            MainActivity.this.applicationMain.setWebVersion(argValue);
                        }

                        final String webCurrent = applicationMain.getWebVersion();

                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                postMessageToPage(webCurrent, pageName, methodName);
                            }
                        });
                    }
                }).start();

            } else if (methodName != null && methodName.equals("sendCustNo")) {
                new Thread(new Runnable() {
                    @Override public void run() {
                        final String custNoCurrent = MainActivity.this.applicationMain.getMainPrefs().getString("KEY_CUSTNO", "");

                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                postMessageToPage(custNoCurrent, pageName, methodName);
                            }
                        });
                    }
                }).start();

            } else if (methodName != null && methodName.equals("getOsType")) {
                new Thread(new Runnable() {
                    @Override public void run() {
                        // Always answers the fixed string "ANDROID".
                        final String resultStr = "ANDROID";

                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                postMessageToPage(resultStr, pageName, methodName);
                            }
                        });
                    }
                }).start();

            } else if (methodName != null && methodName.equals("getPushToken")) {
                new Thread(new Runnable() {
                    @Override public void run() {
                        final String tokenCurrent = applicationMain.getPushToken();
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                postMessageToPage(tokenCurrent, pageName, methodName);
                            }
                        });
                    }
                }).start();

            } else if (methodName != null && methodName.equals("appBillCheck")) {
                new Thread(new Runnable() {
                    @Override public void run() {
                        // loadUrl must run on the UI thread, so the script is posted to the
                        // WebView; the worker thread only does that hand-off.
                        mainWebView.post(new Runnable() {
                            @Override public void run() {
                                mainWebView.loadUrl("javascript:billResultFromNative('success','','','','','','','','','','','','','','');");
                            }
                        });
                    }
                }).start();

            } else if (methodName != null && methodName.equals("appBillOpen")) {
                new Thread(new Runnable() {
                    @Override public void run() {
                        // The argument is a JSON string such as {"custNo":"c1","productId":"p1"};
                        // its two fields become the extras of the billing activity.
                        if (argValue == null || argValue.isEmpty()) return;

                        Intent intent = new Intent(hostActivity, InappBillActivity.class);
                        intent.putExtra("KEY_INTENT_CUST_NO", Utility.getJsonString(argValue, "custNo"));
                        intent.putExtra("KEY_INTENT_PRODUCT_ID", Utility.getJsonString(argValue, "productId"));
                        startActivity(intent);
                    }
                }).start();

            } else if (methodName != null && methodName.equals("appBillResult")) {
                // Any pending billStatusBroadcaster post is removed first, so the bill screen
                // receives only this status and not the empty one it would send.
                mainHandler.removeCallbacks(billStatusBroadcaster);

                new Thread(new Runnable() {
                    @Override public void run() {
                        Intent newIntent = new Intent();
                        newIntent.setAction("RECEIVER_NAME_INAPPBILLACTIVITY");
                        newIntent.putExtra("Status", argValue);
                        hostActivity.sendBroadcast(newIntent);
                    }
                }).start();

            }
        }
    }

    /**
     * Watches main-page loads: each page start arms a 10 second check that shows a timeout toast
     * if a load is still in progress then. Web URLs load normally, and any other scheme is handed
     * to Android as an intent.
     */
    public class MyWebViewClient extends WebViewClient {
        public boolean pageLoading = true;

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageLoading = true;

            Runnable runnable = new Runnable() {
                @Override public void run() {
                    if (MyWebViewClient.this.pageLoading) {
                        utility.showToast(MainActivity.this.hostActivity.getString(R.string.webloadingTimeout), Toast.LENGTH_LONG);
                    }
                }
            };
            // Each start posts its own check, and every check reads the shared flag when it fires;
            // for example a page that started at 0 s and finished at 3 s shows no toast at 10 s,
            // but any page still loading at that moment triggers it.
            new Handler(Looper.myLooper()).postDelayed(runnable, 10 * 1000); //(runnable, timeout ms)
        }

        @Override public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            pageLoading = false;
        }

        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL starting with "http", including "https", stays in the WebView; "intent:"
            // URLs and other schemes fall through to the intent handling below.
            if ((!url.toLowerCase().startsWith("intent:")) && url.toLowerCase().startsWith("http")) {
                if (url.toLowerCase().contains("push-setting.asp") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    String custNo = applicationMain.getMainPrefs().getString("KEY_CUSTNO", "");
                    String tokenApp = applicationMain.getAppToken();

                    // The notification permission prompt is raised only for a signed-in user, that
                    // is with both a stored customer number and an app token.
                    if (custNo != null && !custNo.equals("") && tokenApp != null && !tokenApp.equals("")) {
                        handler.postDelayed(new Runnable() {
                            @Override public void run() {
                                checkPermission(notificationRequestCode);
                            }
                        }, 500);
                    }
                }

                // The default returns false, so the WebView loads the URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            Intent intent = null;

            try {
                // Flag 0 parses the URL as an intent URI; for a plain scheme such as "tel:123"
                // this yields a view intent carrying that URI.
                intent = Intent.parseUri(url, 0);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector, with the browsable category added, lets the
                // URL reach only activities that accept browsable intents and not a specific
                // component it names.
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
                return true;
            } catch (ActivityNotFoundException | URISyntaxException e) {
                if (intent != null) {
                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    // only a web page is loaded here: the page reaches the app's own interface
                    if (fallbackUrl != null && URLUtil.isNetworkUrl(fallbackUrl)) {
                        // The fallback comes from the intent URI's "browser_fallback_url" extra
                        // and is loaded in the same view.
                        view.loadUrl(fallbackUrl);
                        return true;
                    }

                    // Forward to Play Store
                    String packageName = intent.getPackage();
                    if (packageName != null) {
                        try {
                            // When the named app is missing, its store page is opened by package
                            // name through a market URI.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                            return true;
                        } catch (ActivityNotFoundException e2) {
                        }
                    }
                }

                // Returning false lets the WebView try the URL itself after every native route has
                // failed, including a URI that could not be parsed at all.
                return false;
            }
        }
    }

    /**
     * Bound to the main looper, so its posts run on the UI thread whichever thread schedules them.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Broadcasts an empty status to the billing screen; appBillResult and onDestroy remove any
     * pending post of it so the empty status is not sent after a real result or after teardown.
     */
    public Runnable billStatusBroadcaster = new Runnable() {
        public void run() {
            Intent newIntent = new Intent();
            newIntent.setAction("RECEIVER_NAME_INAPPBILLACTIVITY");
            newIntent.putExtra("Status", "");
            hostActivity.sendBroadcast(newIntent);
        }
    };

    /**
     * Registered in onCreate for the "RECEIVER_NAME_MAINACTIVITY" action and unregistered in
     * onDestroy.
     */
    public BroadcastReceiver resultReceiver = new MainActivity$31(this);
}
