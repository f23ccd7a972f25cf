package net.solrator.www.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.solrator.www.R;
import net.solrator.www.common.bill.InappBillInfo;

class MainActivity$31 extends BroadcastReceiver {
	public final MainActivity this$0;

	public MainActivity$31(MainActivity this$0) {
		this.this$0 = this$0;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String task = this.this$0.utility.nullToEmpty(intent.getStringExtra("RECEIVER_VALUE_NAME_INAPP_BILLING"));
		String Status = this.this$0.utility.nullToEmpty(intent.getStringExtra("RECEIVER_VALUE_NAME_INAPP_BILLING_SUCCESS_FAIL_CANCEL"));
		final String productId = this.this$0.utility.nullToEmpty(intent.getStringExtra("RECEIVER_VALUE_NAME_INAPP_BILLING_PRODUCTID"));
		final InappBillInfo billInfo = (InappBillInfo) intent.getSerializableExtra("RECEIVER_VALUE_NAME_INAPP_BILLING_INAPPBILLINFO");
		final String stId = this.this$0.utility.nullToEmpty(intent.getStringExtra("RECEIVER_VALUE_NAME_INAPP_BILLING_STID"));
		intent.getStringExtra("RECEIVER_VALUE_NAME_INAPP_BILLING_DESC");
		if (task.equals("RECEIVER_VALUE_INAPP_BILLING") && !Status.equals("RECEIVER_VALUE_INAPP_BILLING_SUCCESS")) {
			if (Status.equals("RECEIVER_VALUE_INAPP_BILLING_SUCCESS_PROVING")) {
				if (!productId.equals("")) {
					this.this$0.mainHandler.postDelayed(this.this$0.billStatusBroadcaster, 20000);
					new Thread(new Runnable() {
						public void run() {
							MainActivity$31.this.this$0.runOnUiThread(new Runnable() {
								public void run() {
									// hands the purchase to the page for server-side proving
									MainActivity$31.this.this$0.mainWebView.loadUrl(new StringBuilder("javascript:processInappResult('success','")
											.append(productId).append("','").append(billInfo.orderId).append("','")
											.append(billInfo.packageName).append("','").append(billInfo.sku).append("','")
											.append(billInfo.purchaseTime).append("','").append(billInfo.token).append("','")
											.append(billInfo.signature).append("','").append(billInfo.originalJson).append("','")
											.append(billInfo.price).append("','").append(billInfo.priceCurrencyCode).append("','")
											.append(billInfo.title).append("','").append(billInfo.priceAmountMicros).append("','")
											.append((String) null).append("','").append((String) null).append("','','','")
											.append(stId).append("');").toString());
								}
							});
						}
					}).start();
					return;
				}
				MainActivity mainActivity = this.this$0;
				mainActivity.utility.showToast(this.this$0.hostActivity.getString(R.string.noproductid_num), 0);
			} else if (!Status.equals("RECEIVER_VALUE_INAPP_BILLING_FAIL")) {
				Status.equals("RECEIVER_VALUE_INAPP_BILLING_CANCEL");
			}
		}
	}
}
