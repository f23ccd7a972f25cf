/*
 * Saves the customer number and app token sent by the web page. On the UI thread it takes custNo
 * and tokenapp from the JSON parameter and writes them to the main preferences under KEY_CUSTNO
 * and KEY_TOKENAPP. It then replies ok to the callback.
 */
package net.solrator.www.activity;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class SaveCustInfoRunnable implements Runnable {
	public final MainActivity.WebAppInterface webAppInterface;
    public final String json;
    public final String callback;
	
	public SaveCustInfoRunnable(MainActivity.WebAppInterface webAppInterface, String param, String callback, String postUrl) {
		this.webAppInterface = webAppInterface;
        this.json = param;
        this.callback = callback;
	}
	
	@Override
    public final void run() {
		this.webAppInterface.mainActivity.runOnUiThread(new Runnable() {
			@Override
            public final void run() {
				Map<String, Object> map;
				
				String custNo = webAppInterface.mainActivity.utility.getJsonString(json, "custNo");
				String tokenApp = webAppInterface.mainActivity.utility.getJsonString(json, "tokenapp");
				
				// Each value gets its own editor and commit, so a failure while saving the
				// customer number does not stop the token from being saved.
				try {
					SharedPreferences.Editor editor = webAppInterface.mainActivity.applicationMain.getMainPrefs().edit();
					editor.putString("KEY_CUSTNO", custNo);
					// commit() writes synchronously, on the UI thread, so the value is stored
					// before the reply below is sent.
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					SharedPreferences.Editor editor = webAppInterface.mainActivity.applicationMain.getMainPrefs().edit();
					editor.putString("KEY_TOKENAPP", tokenApp);
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The reply is ok even if either save threw, because exceptions are only printed.
				// The page cannot tell a failed save from a successful one.
				map = new HashMap<String, Object>();
				map.put("response", "ok");
				
				JSONObject jsonObject = new JSONObject(map);
				webAppInterface.mainActivity.postJsonToUrl(callback, jsonObject, true);
			}
		});
	}
}
