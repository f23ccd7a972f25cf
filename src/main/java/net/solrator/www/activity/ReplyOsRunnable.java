/*
 * Tells the web page which platform it runs on by posting {"response":"ok","os":"android"} to the
 * callback on the UI thread. The reply never varies.
 */
package net.solrator.www.activity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ReplyOsRunnable implements Runnable {
	public final MainActivity.WebAppInterface webAppInterface;
    public final String callback;
	
	public ReplyOsRunnable(MainActivity.WebAppInterface webAppInterface, String callback, String param) {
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
				map.put("os", "android");
				
				JSONObject jsonObject = new JSONObject(map);
				// The success flag is always true, because this reply has no failing branch.
				webAppInterface.mainActivity.postJsonToUrl(callback, jsonObject, true);
			}
		});
	}
}
