/*
 * Answers a web callback with a fixed {"response":"ok"} and the success flag true, posted from the
 * UI thread. It reads nothing from the request.
 */
package net.solrator.www.activity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ReplyOkRunnable implements Runnable {
	public final MainActivity.WebAppInterface webAppInterface;
    public final String callback;
	
	public ReplyOkRunnable(MainActivity.WebAppInterface webAppInterface, String callback, String param) {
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
				
				JSONObject jsonObject = new JSONObject(map);
				// The same reply goes out on every call, so the page can use it as a plain
				// acknowledgement.
				webAppInterface.mainActivity.postJsonToUrl(callback, jsonObject, true);
			}
		});
	}
}
