package net.solrator.www.activity;

import org.json.JSONObject;

class MainActivity$8 implements Runnable {
    public final MainActivity this$0;
    public final String val$callbackId;
    public final JSONObject val$result;
    public final boolean val$success;

    public MainActivity$8(MainActivity this$0, String callbackId, boolean success, JSONObject result) {
        this.this$0 = this$0;
        this.val$callbackId = callbackId;
        this.val$success = success;
        this.val$result = result;
    }

    @Override
    public final void run() {
        final String callbackId = this.val$callbackId;
        final boolean success = this.val$success;
        final JSONObject result = this.val$result;
        this.this$0.runOnUiThread(new Runnable() {
            public void run() {
                MainActivity$8.this.this$0.mainWebView.loadUrl(String.format("javascript:$native.__interface.nativeCallback(%s, %s, %s, false);", new Object[]{callbackId, Boolean.valueOf(success), result}));
            }
        });
    }
}
