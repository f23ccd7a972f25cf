/*
 * Delivers a native call's outcome to the page by calling $native.__interface.nativeCallback on
 * the UI thread with the callback id, success flag and JSON result.
 */
package net.solrator.www.activity;

import org.json.JSONObject;

class MainActivity$8 implements Runnable {
    public final MainActivity mainActivity;
    public final String callbackId;
    public final JSONObject result;
    public final boolean success;

    public MainActivity$8(MainActivity mainActivity, String callbackId, boolean success, JSONObject result) {
        this.mainActivity = mainActivity;
        this.callbackId = callbackId;
        this.success = success;
        this.result = result;
    }

    @Override
    public final void run() {
        this.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Each %s inserts raw text: callbackId unquoted, success as true or false, and the
                // JSONObject's toString output, so callbackId must already be a valid JavaScript
                // expression.
                mainActivity.mainWebView.loadUrl(String.format("javascript:$native.__interface.nativeCallback(%s, %s, %s, false);", callbackId, success, result));
            }
        });
    }
}
