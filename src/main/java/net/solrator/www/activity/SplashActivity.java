/*
 * Runs the launch check. On creation it starts the push-token service, shows a progress indicator
 * and queues a GET_APPWEBUPD request carrying the APK hash, version code and OS type. When the
 * result reaches handleAppWebUpdResult, a newer app version leads to an update dialog that points
 * to the store. Otherwise the activity records whether the web content is out of date, and the
 * server's hash-check value, then hands off to MainActivity and finishes.
 */
package net.solrator.www.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import net.solrator.www.BaseAppCompatActivity;
import net.solrator.www.Chksecu;
import net.solrator.www.R;
import net.solrator.www.common.fcm.FcmTokenRegistrationService;
import net.solrator.www.common.http.request.RequestAppWebUpd;
import net.solrator.www.common.http.request.RequestAppWebUpdParam;
import net.solrator.www.common.popup.PopupNoti;
import net.solrator.www.common.popup.PopupQuestion;
import net.solrator.www.common.thd.QueThreadInfoObj;

public class SplashActivity extends BaseAppCompatActivity {
	public static final int DEFAULT_CODE = 0;
	
	/**
	 * Self reference, so that anonymous listeners can reach this activity as activity.
	 */
	public SplashActivity activity = this;
	
	/**
	 * Set to true only when the server reports a positive web version newer than the stored one;
	 * passed to MainActivity as KEY_INTENT_WEB_UPD.
	 */
	public boolean webUpdate = false;
	
	/**
	 * Starts as "Y" and is replaced by the server's appHashCheck before MainActivity starts.
	 */
	public String appHealthCheck = "Y";
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		/*
		 * FCM Token 발급 및 서버에 FCM Token 전송
		 */
		Intent fcmIntent = new Intent(utility.activity, FcmTokenRegistrationService.class);
		// The splash screen starts the token service with an empty customer number and app token,
		// since neither is passed in here.
		fcmIntent.putExtra("custNo", "");
		fcmIntent.putExtra("tokenApp", "");
		utility.activity.startService(fcmIntent);
		
		/*
		 * AppWebUpd 조회 
		 */
		showProgress();
		
		String appHash = "";
		String verCode = "";
		
		// 해시 계산에 실패하면 버전 코드도 빈 값으로 전송
		try {
			// verCode is set only after the hash succeeds, and appHash is assigned last. If the
			// hash throws, both fields go out empty; if only the version lookup throws, the hash
			// goes with an empty version.
			String computedHash = Chksecu.computeApkMd5(activity).trim();
			
			try {
				verCode = String.valueOf(applicationMain.getVersionCode());
			} catch (Exception e) {
			}
			
			appHash = computedHash;
		} catch (Exception e) {
		}
		
		RequestAppWebUpdParam appWebUpdParam = new RequestAppWebUpdParam();
		appWebUpdParam.appHash = appHash;
		appWebUpdParam.verCode = verCode;
		appWebUpdParam.osType = "android";
		
		try {
			QueThreadInfoObj obj = new QueThreadInfoObj();
			obj.activityName = "SplashActivity";
			obj.command = "GET_APPWEBUPD";
			obj.activity = activity;
			obj.param = appWebUpdParam;
			
			// activityName and command are the values handleAppWebUpdResult checks before it
			// treats the result as a RequestAppWebUpd.
			this.threadQueue.enqueue(obj);

		} catch (Exception e) {
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public final void onResume() {
		super.onResume();
	}
	
	@Override
	public final void handleAppWebUpdResult(final QueThreadInfoObj obj) {
		// The progress indicator is hidden first, so it goes away on every path, including the
		// early return when the activity is stopped.
		hideProgress();
		
		try {
			// Activity가 stop 상태 또는 destory 상태가 되었다면 메시지 처리하지 않음
			if (isStopped == true) {
				return;
			}
			
			// A client-side failure is turned into an exception, so it takes the same
			// error-dialog-then-finish path as a server failure.
			if (obj.resultCode.equals("CLIENT_ERROR")) {
				throw new Exception(obj.exception.getMessage());
			}
			
			if (obj.activityName.equals("SplashActivity") && obj.command.equals("GET_APPWEBUPD")) {
				RequestAppWebUpd result = (RequestAppWebUpd) obj.result;
				
				if (result.response.isSuccess() == false) {
					throw new Exception(result.response.message);
				}
				
				int appVersion = applicationMain.getVersionCode();
				// -1 means no web version has been stored yet, so any positive server web version
				// counts as newer.
				int webVersion = applicationMain.getMainPrefs().getInt("KEY_WEB_VERISION", -1);
				
				// Integer.valueOf throws on non-numeric text, which leads to the error dialog.
				// Example: an installed version of 10 with androidRecentVersion "12" shows the
				// update dialog; "0" or "10" skips it.
				if (Integer.valueOf(result.androidRecentVersion) > 0 && appVersion < Integer.valueOf(result.androidRecentVersion)) {
					showUpdateDialog(result);
				} else { // 앱 버전 업데이트가 새로 나오지 않은 경우에만 웹버전 업데이트 진행
					// Example: a stored version of 3 and webRecentVersion "5" set webUpdate, while
					// "3" leaves it false.
					if (Integer.valueOf(result.webRecentVersion) > 0 && webVersion < Integer.valueOf(result.webRecentVersion)) {
						webUpdate = true;
					}
					
					appHealthCheck = result.appHashCheck;
					
					startMainActivity();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Errors end the splash screen: the activity finishes once the error dialog is
			// dismissed.
			showError(activity, e, new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
		}
	}
	
	/**
	 * Finishing here keeps the splash screen out of the back stack, so Back from MainActivity does
	 * not return to it.
	 */
	public final void startMainActivity() {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("KEY_INTENT_WEB_UPD", webUpdate);
		intent.putExtra("KEY_INTENT_APP_HCHK", appHealthCheck);
		startActivity(intent);
		finish();
	}
	
	public final void showUpdateDialog(final RequestAppWebUpd result) {
		Dialog popup = null;
		
		// A forced update cannot be cancelled, and dismissing it only opens the store, so this
		// path never reaches MainActivity. The optional dialog lets "no" continue to MainActivity
		// and "yes" open the store.
		if (result.androidForceUpdate == true) {
			popup = new PopupNoti(activity, activity.getResources().getString(R.string.updateforce));
			popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					openUrlOrStore(SplashActivity.this, activity, result.androidUri);
				}
			});
			popup.setCancelable(false);
			popup.show();
		} else {
			PopupQuestion popupQuestion = new PopupQuestion(activity, activity.getResources().getString(R.string.updatefree));
			popupQuestion.noListener = new PopupQuestion.OnClickListenerButtonNo() {
				@Override
				public void onNoClick() {
					startMainActivity();
				}
			};
			popupQuestion.yesListener = new PopupQuestion.OnClickListenerButtonYes() {
				@Override
				public void onYesClick() {
					openUrlOrStore(SplashActivity.this, activity, result.androidUri);
				}
			};
			popupQuestion.setCancelable(false);
			// Since the dialog is not cancelable, this listener does nothing.
			popupQuestion.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					
				}
			});
			popupQuestion.show();
		}
	}
	
	/**
	 * Opens the update link and then finishes the activity. A non-empty url is tried first; if no
	 * app can handle it, the market: link for this package is tried, then the web page of the Play
	 * Store. A null or empty url starts at the market: link.
	 */
	public static void openUrlOrStore(SplashActivity owner, SplashActivity activity, String url) {
		String packageName = activity.getPackageName();
		
		if (url != null && !url.equals("")) { // url이 제대로 넘어왔으면 업데이트 링크로 들어가도록 한다.
			try {
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException anfe) {
					try {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
					} catch (ActivityNotFoundException marketNotFound) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
					}
				}
			} finally {
				try {
					activity.finish(); // 종료
				} catch (Exception ex) {
				}
			}
		} else { // 제대로 넘어오지 않으면 일반적인 스토어 링크로 들어가도록 한다.
			try {
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				} catch (ActivityNotFoundException anfe) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
				}
			} finally {
				try {
					activity.finish(); // 종료
				} catch (Exception ex) {
				}
			}
		}
	}
}
