/*
 * Returns the stored push token to the web page. On the UI thread it reads "FCM_TOKEN" from the
 * private "MAIN_PREF" preferences and posts either a fail reply, or an ok reply that carries the
 * token under "pushToken".
 */
package net.solrator.www.activity;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ReplyPushTokenRunnable implements Runnable {
	public final MainActivity.WebAppInterface webAppInterface;
    public final String callback;
	
	public ReplyPushTokenRunnable(MainActivity.WebAppInterface webAppInterface, String callback, String param) {
		this.webAppInterface = webAppInterface;
        this.callback = callback;
	}
	
	@Override
    public final void run() {
		this.webAppInterface.mainActivity.runOnUiThread(new Runnable() {
			@Override
            public final void run() {
				Map<String, Object> map;
				
				// The empty-string default means a token that was never stored takes the fail
				// branch below, the same as a token stored as "".
				SharedPreferences sf = webAppInterface.mainActivity.getSharedPreferences("MAIN_PREF", Context.MODE_PRIVATE);
				String pushToken = sf.getString("FCM_TOKEN", "");
				
				// Fail replies use the success flag false and carry no token field. A page that
				// asks before the token is stored gets "fail", not an empty token.
				if (pushToken == null || pushToken.equals("")) {
					map = new HashMap<String, Object>();
					map.put("response", "fail");
					
					JSONObject jsonObject = new JSONObject(map);
					webAppInterface.mainActivity.postJsonToUrl(callback, jsonObject, false);
				} else {				
					map = new HashMap<String, Object>();
					map.put("response", "ok");
					map.put("pushToken", pushToken);
					
					JSONObject jsonObject = new JSONObject(map);
					webAppInterface.mainActivity.postJsonToUrl(callback, jsonObject, true);
				}
			}
		});
	}
}
