/*
 * Receives in-app billing broadcasts and, when a purchase is awaiting proof, passes its details to
 * the page's processInappResult function. Each string extra goes through nullToEmpty, so the
 * equals checks below never run on null. Work is done only for the billing task with the proving
 * status; the success, fail and cancel statuses produce no visible effect here.
 */
package net.solrator.www.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import net.solrator.www.R;
import net.solrator.www.common.bill.InappBillInfo;

class MainActivity$31 extends BroadcastReceiver {
	public final MainActivity mainActivity;

	public MainActivity$31(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String task = this.mainActivity.utility.nullToEmpty(intent.getStringExtra("RECEIVER_VALUE_NAME_INAPP_BILLING"));
		String status = this.mainActivity.utility.nullToEmpty(intent.getStringExtra("RECEIVER_VALUE_NAME_INAPP_BILLING_SUCCESS_FAIL_CANCEL"));
		final String productId = this.mainActivity.utility.nullToEmpty(intent.getStringExtra("RECEIVER_VALUE_NAME_INAPP_BILLING_PRODUCTID"));
		// The cast gives null when the extra is absent, and the proving path reads its fields, so
		// senders of that status must attach it.
		final InappBillInfo billInfo = (InappBillInfo) intent.getSerializableExtra("RECEIVER_VALUE_NAME_INAPP_BILLING_INAPPBILLINFO");
		final String stId = this.mainActivity.utility.nullToEmpty(intent.getStringExtra("RECEIVER_VALUE_NAME_INAPP_BILLING_STID"));
		intent.getStringExtra("RECEIVER_VALUE_NAME_INAPP_BILLING_DESC");
		// A success status is excluded here, so only the non-success statuses are examined.
		if (task.equals("RECEIVER_VALUE_INAPP_BILLING") && !status.equals("RECEIVER_VALUE_INAPP_BILLING_SUCCESS")) {
			if (status.equals("RECEIVER_VALUE_INAPP_BILLING_SUCCESS_PROVING")) {
				if (!productId.equals("")) {
					// Schedules the activity's billStatusBroadcaster on mainHandler 20 seconds
					// later, in parallel with handing the purchase to the page.
					this.mainActivity.mainHandler.postDelayed(this.mainActivity.billStatusBroadcaster, 20000);
					// The thread only posts work; loadUrl itself runs on the UI thread, where
					// WebView calls must be made.
					new Thread(new Runnable() {
						public void run() {
							mainActivity.runOnUiThread(new Runnable() {
								public void run() {
									// hands the purchase to the page for server-side proving
									mainActivity.mainWebView.loadUrl(new StringBuilder("javascript:processInappResult('success','")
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
					// Returning here keeps the empty-product-id toast below from also showing.
					return;
				}
				// A proving status that carries no product id is reported with a short toast and
				// never reaches the page.
				this.mainActivity.utility.showToast(this.mainActivity.hostActivity.getString(R.string.noproductid_num), Toast.LENGTH_SHORT);
			} else if (!status.equals("RECEIVER_VALUE_INAPP_BILLING_FAIL")) {
				status.equals("RECEIVER_VALUE_INAPP_BILLING_CANCEL");
			}
		}
	}
}
