/*
 * Handles a purchase request from the web page on the UI thread. It reads custNo and productId
 * from the JSON parameter and answers the callback with fail if either is empty, or with ok if
 * both are set. After answering ok, it opens InappBillActivity with both values as extras.
 */
package net.solrator.www.activity;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class PurchaseRunnable implements Runnable {
    public final MainActivity.WebAppInterface webAppInterface;
    public final String json;
    public final String callback;

    public PurchaseRunnable(MainActivity.WebAppInterface webAppInterface, String param, String callback, String postUrl) {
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
				
				final String custNo = webAppInterface.mainActivity.utility.getJsonString(json, "custNo");
				final String productId = webAppInterface.mainActivity.utility.getJsonString(json, "productId");
				
				// An empty custNo or productId ends the request here: the page gets "fail" with
				// the success flag false, and no billing screen opens.
				if (custNo.equals("") || productId.equals("")) {
					map = new HashMap<String, Object>();
					map.put("response", "fail");
					
					JSONObject jsonObject = new JSONObject(map);
					webAppInterface.mainActivity.postJsonToUrl(callback, jsonObject, false);
				} else {
					map = new HashMap<String, Object>();
					map.put("response", "ok");
					
					JSONObject jsonObject = new JSONObject(map);
					// The ok reply goes out before the billing screen is started, so it only
					// confirms that the request was accepted, not that a purchase finished.
					webAppInterface.mainActivity.postJsonToUrl(callback, jsonObject, true);
					
					// The helper thread only posts back to the UI thread, so the activity launch
					// runs as a later UI task, after the current one returns.
					new Thread(new Runnable() {
						@Override
						public final void run() {
							webAppInterface.mainActivity.runOnUiThread(new Runnable() {
								@Override
								public final void run() {
									Intent intent = new Intent(webAppInterface.mainActivity.hostActivity, InappBillActivity.class);
									// With CLEAR_TOP, an InappBillActivity already in the task is
									// brought forward and everything above it is closed, rather
									// than a second copy being stacked.
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("KEY_INTENT_CUST_NO", custNo);
									intent.putExtra("KEY_INTENT_PRODUCT_ID", productId);
									webAppInterface.mainActivity.startActivity(intent);
								}
							});
						}
					}).start();
				}
			}
		});
	}
}
