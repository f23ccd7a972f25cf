/*
 * Stores the web content version reported by the page. It parses "webversion" as an int and, if it
 * is positive, writes it to the main preferences and replies ok. Otherwise it replies fail.
 * SplashActivity later compares this stored value with the server's newest web version.
 */
package net.solrator.www.activity;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class SaveWebVersionRunnable implements Runnable {
	public final MainActivity.WebAppInterface webAppInterface;
    public final String json;
    public final String callback;
	
	public SaveWebVersionRunnable(MainActivity.WebAppInterface webAppInterface, String param, String callback, String postUrl) {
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
				
				// 파싱 실패 시 0으로 처리
				int webVersion = 0;
				try {
					// A missing key, non-numeric text or malformed JSON all throw here and leave
					// webVersion at 0, which sends the request to the fail branch.
					webVersion = new JSONObject(json).getInt("webversion");
				} catch (Exception e) {
				}
				
				// Zero and negative versions are rejected. For example, {"webversion":3} stores 3,
				// while {"webversion":0} stores nothing and answers fail.
				if (webVersion > 0) {
					try {
						SharedPreferences.Editor editor = webAppInterface.mainActivity.applicationMain.getMainPrefs().edit();
						// The key must match, letter for letter, the one SplashActivity reads;
						// otherwise the splash screen sees its -1 default and flags a web update
						// on every start.
						editor.putInt("KEY_WEB_VERISION", webVersion);
						editor.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
				
					// The ok reply is sent even if the commit threw, since that exception is only
					// printed.
					map = new HashMap<String, Object>();
					map.put("response", "ok");
					
					JSONObject jsonObject = new JSONObject(map);
					webAppInterface.mainActivity.postJsonToUrl(callback, jsonObject, true);
				} else {
					map = new HashMap<String, Object>();
					map.put("response", "fail");
					
					JSONObject jsonObject = new JSONObject(map);
					webAppInterface.mainActivity.postJsonToUrl(callback, jsonObject, false);
				}
			}
		});
	}
}
