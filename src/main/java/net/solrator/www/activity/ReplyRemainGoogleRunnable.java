/*
 * Posts {"response":"ok","isRemainGoogleCheck":"n"} to the web callback on the UI thread. The
 * check value is the fixed string "n" on every call, whatever the request holds.
 */
package net.solrator.www.activity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ReplyRemainGoogleRunnable implements Runnable {
	public final MainActivity.WebAppInterface webAppInterface;
    public final String callback;
	
	public ReplyRemainGoogleRunnable(MainActivity.WebAppInterface webAppInterface, String callback, String param) {
		this.webAppInterface = webAppInterface;
        this.callback = callback;
	}
	
	@Override
    public final void run() {
		this.webAppInterface.mainActivity.runOnUiThread(new Runnable() {
			@Override
            public final void run() {
				Map<String, Object> map;
				
				map = new HashMap<String, Object>();
				map.put("response", "ok");
				// "n" is a string, not a boolean, so the page must compare it as text.
				map.put("isRemainGoogleCheck", "n");
				
				JSONObject jsonObject = new JSONObject(map);
				webAppInterface.mainActivity.postJsonToUrl(callback, jsonObject, true);
			}
		});
	}
}
