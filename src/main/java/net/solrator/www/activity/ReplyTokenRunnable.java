/*
 * Sends the app token to the web page. On the UI thread it reads the token from
 * applicationMain.getAppToken() and posts it under "tokenapp", together with "response":"ok", to
 * the callback.
 */
package net.solrator.www.activity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ReplyTokenRunnable implements Runnable {
	public final MainActivity.WebAppInterface webAppInterface;
    public final String callback;
	
	public ReplyTokenRunnable(MainActivity.WebAppInterface webAppInterface, String callback, String param) {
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
				// The token is read at the moment the reply is built, so a token saved by
				// SaveCustInfoRunnable before this call is what the page receives.
				map.put("tokenapp", webAppInterface.mainActivity.applicationMain.getAppToken());
				
				JSONObject jsonObject = new JSONObject(map);
				webAppInterface.mainActivity.postJsonToUrl(callback, jsonObject, true);
			}
		});
	}
}
