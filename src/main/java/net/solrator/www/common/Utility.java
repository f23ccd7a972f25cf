/*
 * Helpers bound to one activity: reading a single field from a JSON string, and showing toasts and
 * popups that answer a WebView JavaScript dialog. The three dialog helpers post their work to the
 * main looper and return at once. Each ends by confirming or cancelling the JsResult it was given,
 * so the page's pending alert, confirm or prompt call can resume.
 */
package net.solrator.www.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.widget.Toast;

import net.solrator.www.common.popup.PopupNoti;
import net.solrator.www.common.popup.PopupQuestion;
import net.solrator.www.common.progress.CustomProgressDialog;

import org.json.JSONObject;

public class Utility {
	public Activity activity;
	public CustomProgressDialog progressDialog;
	public Utility(Activity activity) {
		this.activity = activity;
	}

	
	/**
	 * Returns "" when arg is empty or when parsing or lookup throws, such as for invalid JSON or a
	 * missing key. Non-string values come back as text, so for {"n":5} and arg n the result is
	 * "5". A null arg throws, since that check sits outside the try.
	 */
	public static String getJsonString(String objectData, String arg){
        String returnStr = "";
        if (!arg.equals("")) {
        	try {
	        	JSONObject jsonObject = new JSONObject(objectData);
	        	returnStr = jsonObject.getString(arg);
	        	returnStr = nullToEmpty(returnStr);
        	} catch (Exception e) {
        	}
        }
        return returnStr;
    }	

	/**
	 * 노티용(확인버튼 1개)
	 * 
	 * @param message
	 * @param result
	 */
	public final void showNotice(final String message, final JsResult result) {
		// Popup creation and show() run on the main thread, so this may be called from any thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					final PopupNoti popupNoti = new PopupNoti(activity, message);
					popupNoti.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							// Confirm fires on any dismissal; with cancel disabled, the back key
							// cannot close the popup.
							result.confirm();
						}
					});
					popupNoti.setCancelable(false);
					popupNoti.show();
				} catch (Exception e) {
					e.printStackTrace();
					// If the popup cannot be built or shown, the result is cancelled so the script
					// is not left waiting.
					result.cancel();
				}
			}
		});
	}

	/**
	 * 확인용(확인버튼 2개)
	 * 
	 * @param message
	 * @param result
	 */
	public final void showConfirm(final String message, final JsResult result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					
					final PopupQuestion popupQuestion = new PopupQuestion(activity, message);
					popupQuestion.noListener = new PopupQuestion.OnClickListenerButtonNo() {
						@Override
						public void onNoClick() {
							// The result is settled before dismiss(), so a failing dismiss cannot
							// leave it unanswered.
							result.cancel();
							try {
								popupQuestion.dismiss();
							} catch (Exception ee) {

							}
						}
					};

					popupQuestion.yesListener = new PopupQuestion.OnClickListenerButtonYes() {

						@Override
						public void onYesClick() {

							result.confirm();
							try {
								popupQuestion.dismiss();
							} catch (Exception ee) {

							}

						}
					};
					

					popupQuestion.setCancelable(false);
					popupQuestion.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
					popupQuestion.show();
				} catch (Exception e) {
					e.printStackTrace();
					result.cancel();
				}
			}
		});
	}

	/**
	 * 토스트용 
	 * 
	 * @param message
	 */
	public final void showToast(final String message, final int length) {
		// Unlike the dialog helpers, this runs on the caller's thread and ignores any failure;
		// length goes to makeText as the duration.
		try {
			Toast.makeText(activity, message, length).show();
		} catch (Exception e) {
		}
	}

	/**
	 * 프롬프트용
	 * 
	 * @param message
	 * @param result
	 */
	public final void showPrompt(final String message, final JsPromptResult result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					// Shows the same one-button notice as showNotice; no text is collected, and
					// confirm() passes no value back.
					final PopupNoti popupNoti = new PopupNoti(activity, message);
					popupNoti.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							result.confirm();
						}
					});
					popupNoti.setCancelable(false);
					popupNoti.show();
				} catch (Exception e) {
					e.printStackTrace();
					result.cancel();
				}
			}
		});
	}

	public static String nullToEmpty(String str) {
		String returnStr = str;
		if(returnStr != null) {
		} else {
			returnStr = "";
		}
		return returnStr;
	}
}
