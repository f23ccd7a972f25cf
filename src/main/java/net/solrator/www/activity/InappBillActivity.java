/*
 * Runs one Google Play in-app purchase for the product and customer passed in the launching
 * intent, then has a server check the receipt before the purchase is consumed. onCreate connects
 * the BillingClient, queries SKU details and launches the purchase screen. onPurchasesUpdated
 * caches the purchase in TinyDB and calls requestBillCheck, which queues a server request;
 * buildRequest and onRequestResult run on that queue. When the check succeeds, a proving broadcast
 * goes to the main activity. A later "proved" status on this activity's receiver consumes the
 * token and clears the cache. Failure paths show a dialog whose dismissal sends a fail broadcast
 * and finishes.
 */
package net.solrator.www.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.solrator.www.BaseAppCompatActivity;
import net.solrator.www.R;
import net.solrator.www.common.TinyDB;
import net.solrator.www.common.bill.InappBillInfo;
import net.solrator.www.common.http.request.RequestBillCheck;
import net.solrator.www.common.http.request.RequestBillCheckParam;
import net.solrator.www.common.popup.PopupNoti;
import net.solrator.www.common.thd.QueThreadInfoObj;

public class InappBillActivity extends BaseAppCompatActivity implements PurchasesUpdatedListener
{
    /**
     * Outer reference used inside the anonymous listeners and receivers, where a bare this would
     * mean the listener.
     */
    public InappBillActivity activity = this;
    public static final int NO_RESULT_CODE = 0;
    public String customerNo = "";
    public String productId = "";
    /**
     * Holds the single productId added in onCreate; it is copied into the SKU query list.
     */
    public ArrayList<String> productIds = new ArrayList<>();
    /**
     * Created in the SKU details callback and filled in onPurchasesUpdated or loaded from the
     * cache; requestBillCheck and sendProvingBroadcast read it, so it must be set before either
     * runs.
     */
    public InappBillInfo billInfo = null;
    public HashMap<String, Integer> tokenCounts = new HashMap<>();
    public BillingClient billingClient = null;
    /**
     * Set from the server check response and read by the receiver when it consumes the purchase.
     */
    public String purchaseToken = "";
    public String transactionId = "";
    public TinyDB tinyDb = null;
    /**
     * Set to this in onCreate and passed to the BillingClient builder as its context.
     */
    public InappBillActivity selfActivity = null;

    private Handler handler = new Handler();

    /**
     * Receives statuses broadcast under the action registered in onCreate, after the proving
     * broadcast.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A missing Status extra becomes a string that matches no branch, so the activity just
            // finishes.
            String status = utility.nullToEmpty(intent.getStringExtra("Status"));

            if (status.equals("proved") == true)
            {
                String purchaseToken = activity.purchaseToken;

                try
                {
                    // The field starts as "" and is overwritten only by the server's token, so
                    // null here means the response carried no token; the throw sends control to
                    // the error dialog.
                    if (purchaseToken == null)
                    {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }

                    ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                    // Consumption finishes in consumeListener, which hides progress and clears the
                    // cache on success.
                    activity.billingClient.consumeAsync(params, consumeListener);
                }
                catch (Exception e)
                {
                    hideProgress();
                    e.printStackTrace();
                    showError(activity, e, new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            sendResultBroadcast("");
                            finish();
                        }
                    });
                }
            }
            else if (status.equals("fake") == true)
            {
                hideProgress();
                // Drops the cached purchase so a later ITEM_ALREADY_OWNED response cannot resubmit
                // it, then finishes without any result broadcast.
                tinyDb.sharedPreferences.edit().remove("KEY_TRANSACTION_DETAILS_" + productId + "_" + customerNo).apply();

                try
                {
                    activity.finish();
                }
                catch (Exception e2)
                {
                }
            }
            else
            {
                hideProgress();

                try
                {
                    activity.finish();
                }
                catch (Exception e3)
                {
                }
            }
        }
    };

    /**
     * Called by the BillingClient once the token from the receiver has been consumed.
     */
    public ConsumeResponseListener consumeListener = new ConsumeResponseListener()
    {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String consumedToken)
        {
            hideProgress();

            try
            {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    // 해당 상품에 대한 캐시 삭제하자
                    tinyDb.sharedPreferences.edit().remove("KEY_TRANSACTION_DETAILS_" + productId + "_" + customerNo).apply();
                    activity.finish();
                }
                else
                {
                    // On failure the cache entry is kept, so a later ITEM_ALREADY_OWNED response
                    // can load it and send it to the server again.
                    showPopup(getResources().getString(R.string.provingfail_num));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                showError(activity, e, new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        sendResultBroadcast("");
                        finish();
                    }
                });
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inappbill);

        // Read before the billing setup because billInfo copies it in the SKU details callback.
        customerNo = utility.nullToEmpty(getIntent().getStringExtra("KEY_INTENT_CUST_NO"));

        selfActivity = this;

        // 리시버 설정
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("RECEIVER_NAME_INAPPBILLACTIVITY");
        // From API 33 a receiver must state whether it is exported; RECEIVER_NOT_EXPORTED limits
        // it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(receiver, intentFilter);
        }

        this.tinyDb = new TinyDB(activity);

        productId = utility.nullToEmpty(getIntent().getStringExtra("KEY_INTENT_PRODUCT_ID"));
        productIds.add(this.productId);

        BillingClient.Builder billingBuilder = BillingClient.newBuilder(this.selfActivity);
        // Purchase results come back through onPurchasesUpdated on this activity.
        billingBuilder.setListener(this);
        billingBuilder.enablePendingPurchases();
        this.billingClient = billingBuilder.build();

        // Connection is asynchronous; the SKU query and the purchase launch happen only inside
        // this callback once setup returns OK.
        billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(final BillingResult billingResult)
            {
                try
                {
                    // 정상 연결    ( = 0)
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    {
                        SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
                        ArrayList<String> skuList = new ArrayList<>(productIds);
                        paramsBuilder.setType("inapp");
                        paramsBuilder.setSkusList(skuList);
                        SkuDetailsParams skuDetailsParams = paramsBuilder.build();

                        SkuDetailsResponseListener listener = new SkuDetailsResponseListener()
                        {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> arrayList)
                            {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && arrayList != null)
                                {
                                    // Only the first SKU is used, which matches the single id in
                                    // productIds.
                                    final SkuDetails product = arrayList.get(0);
                                    // billInfo is created here, before the purchase screen opens,
                                    // so onPurchasesUpdated can fill it in.
                                    billInfo = new InappBillInfo(product, productId);
                                    billInfo.customerNo = customerNo;

                                    try
                                    {
                                        BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();
                                        flowParamsBuilder.setSkuDetails(product);
                                        BillingFlowParams params = flowParamsBuilder.build();

                                        // 결제창 진입
                                        BillingResult launchResult = billingClient.launchBillingFlow(activity, params);

                                        // A launch failure shows a popup whose dismissal sends a
                                        // fail broadcast and finishes; a successful launch reports
                                        // through onPurchasesUpdated.
                                        if (launchResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                                        {
                                            showPopup(getResources().getString(R.string.inappnotavailable_num));
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                        showError(activity, e, new DialogInterface.OnDismissListener()
                                        {
                                            @Override
                                            public void onDismiss(DialogInterface dialog)
                                            {
                                                sendResultBroadcast("");
                                                finish();
                                            }
                                        });
                                    }
                                }
                                else
                                {
                                    showPopup(getResources().getString(R.string.noitem_num));
                                }
                            }
                        };

                        billingClient.querySkuDetailsAsync(skuDetailsParams, listener);
                    }
                    else
                    {
                        showPopup(getResources().getString(R.string.noitem_num));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    showError(activity, e, new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            sendResultBroadcast("");
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {
                // A dropped connection ends the flow with a popup rather than reconnecting.
                showPopup(getResources().getString(R.string.googlebillconnectfail_num));
            }
        });
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        try
        {
            int responseCode = billingResult.getResponseCode();

            if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null)
            {
                // Only the first purchase in the list is recorded.
                Purchase purchase = purchases.get(0);

                // billInfo is set in the SKU details callback; if it were still null, this
                // assignment would throw and the catch would show the error dialog.
                billInfo.orderId = purchase.getOrderId();
                billInfo.token = purchase.getPurchaseToken();
                billInfo.purchaseTime = purchase.getPurchaseTime();
                billInfo.productId = productId;
                billInfo.signature = purchase.getSignature();
                billInfo.originalJson = purchase.getOriginalJson();
                billInfo.packageName = purchase.getPackageName();
                billInfo.quantity = purchase.getQuantity();

                // Caches the purchase under a key made from product and customer, e.g. product
                // "coin100" and customer "42" give "KEY_TRANSACTION_DETAILS_coin100_42". The
                // ITEM_ALREADY_OWNED branch reads this entry back, and success paths remove it.
                tinyDb.saveInfo(billInfo, "KEY_TRANSACTION_DETAILS_" + productId + "_" + customerNo);

                requestBillCheck();
                return;
            }
            else if (responseCode != BillingClient.BillingResponseCode.USER_CANCELED)
            {
                // Handle any other error codes.
                String message = null;

                switch (responseCode)
                {
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                        message = activity.getResources().getString(R.string.BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE_num);
                        break;
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                        message = activity.getResources().getString(R.string.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE_num);
                        break;
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                        message = activity.getResources().getString(R.string.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE_num);
                        break;
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                        message = activity.getResources().getString(R.string.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR_num);
                        break;
                    case BillingClient.BillingResponseCode.ERROR:
                        message = activity.getResources().getString(R.string.BILLING_RESPONSE_RESULT_ERROR_num);
                        break;
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        // A local that shadows the field, so the cached entry can be checked
                        // before the field is replaced.
                        InappBillInfo billInfo = null;

                        try
                        {
                            billInfo = tinyDb.loadObject("KEY_TRANSACTION_DETAILS_" + productId + "_" + customerNo, InappBillInfo.class);
                        }
                        catch (Exception e2)
                        {
                        }

                        // An owned item with a cached record is resent to the server rather than
                        // treated as an error. Without a cache entry the user is told to check
                        // their billing.
                        if (billInfo != null)
                        {
                            customerNo = billInfo.customerNo;
                            this.billInfo = billInfo;
                            requestBillCheck();
                            return;
                        }
                        else
                        {
                            message = activity.getResources().getString(R.string.doublecheckbillingnow_num);
                        }
                        break;
                    case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                        message = activity.getResources().getString(R.string.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED_num);
                        break;
                    default:
                        // Unknown codes are shown with the raw code appended; code 12 would give
                        // the message followed by "(12)".
                        message = activity.getResources().getString(R.string.UnknownBillingError_num) + "(" + responseCode + ")";
                        break;
                }

                // Every branch that reaches here sets a message, so a popup is shown and its
                // dismissal sends the fail broadcast and finishes.
                if (message != null)
                {
                    showPopup(message);
                }
                return;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            showError(activity, e, new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    sendResultBroadcast("");
                    finish();
                }
            });

            // Returns so the error path does not also run the cancel broadcast below; the dialog's
            // dismissal does that.
            return;
        }

        try
        {
            // 사용자가 취소한 경우 main에 알린다.
            sendResultBroadcast("");
        }
        catch (Exception e1)
        {
        }

        try
        {
            activity.finish();
        }
        catch (Exception e3)
        {
        }
    }


    /**
     * Copies billInfo into a request parameter and queues it; the thread queue later calls
     * buildRequest and then onRequestResult. The progress shown here is hidden in onRequestResult.
     */
    public final void requestBillCheck()
    {
        // 프로그레스 보여주기
        showProgress();

        RequestBillCheckParam param = new RequestBillCheckParam();
        param.osType = "android";
        param.packageName = getPackageName();
        // The version code is sent as a decimal string.
        param.appVer = String.valueOf(applicationMain.getVersionCode());
        param.productId = billInfo.productId;
        param.currency = billInfo.priceCurrencyCode;
        param.custNo = billInfo.customerNo;
        param.orderId = billInfo.orderId;
        param.priceText = billInfo.price;
        param.skuType = billInfo.type;
        param.quantity = billInfo.quantity;
        param.stid = billInfo.stid;
        param.price = billInfo.priceAmount;
        param.token = billInfo.token;
        param.purchaseTime = billInfo.purchaseTime;

        try
        {
            QueThreadInfoObj queThreadInfo = new QueThreadInfoObj();
            queThreadInfo.activityName = "InappBillActivity";
            queThreadInfo.command = "GET_BILL_CHECK";
            queThreadInfo.activity = activity;
            queThreadInfo.param = param;

            // Any exception while queuing is ignored, which leaves the progress indicator showing.
            threadQueue.enqueue(queThreadInfo);
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public final Object buildRequest(QueThreadInfoObj queThreadInfo) throws Exception
    {
        // Only GET_BILL_CHECK is built here; other commands return null.
        if (queThreadInfo.command.equals("GET_BILL_CHECK") == true)
        {
            RequestBillCheckParam param = (RequestBillCheckParam) queThreadInfo.param;

            // Of the fields set in requestBillCheck, only these nine reach the request; quantity,
            // stid, priceText, skuType and purchaseTime are not passed on.
            RequestBillCheck requestBillCheck = new RequestBillCheck(param.osType, param.packageName, param.appVer, param.productId, param.currency, param.custNo,
                    param.orderId, param.price, param.token);

            return requestBillCheck;
        }

        return null;
    }

    @Override
    public final void onRequestResult(QueThreadInfoObj queThreadInfo)
    {
        // Progress is hidden before the stopped check, so it does not stay visible even if the
        // activity has stopped.
        hideProgress();

        try
        {
            // 액티비티가 종료 상태라면 화면을 더이상 건드릴 필요가 없다.
            if (isStopped == true)
            {
                return;
            }

            // 실패
            if (queThreadInfo.resultCode.equals("CLIENT_ERROR") == true)
            {
                // Rethrowing sends a queue-level client error to the same alert path as a failed
                // response.
                throw new Exception(queThreadInfo.exception.getMessage());
            }

            if (queThreadInfo.activityName.equals("InappBillActivity") == true)
            {
                if (queThreadInfo.command.equals("GET_BILL_CHECK") == true)
                {
                    RequestBillCheck response = (RequestBillCheck) queThreadInfo.result;

                    // A code of "0" means the receipt passed. The response's token and stid are
                    // kept for the receiver and the proving broadcast, and progress stays up until
                    // the receiver's status arrives.
                    if (response.code.equals("0") == true)
                    {
                        purchaseToken = response.token; // 결제 검증with token
                        transactionId = response.stid;

                        showProgress();
                        sendProvingBroadcast();
                    }
                    else
                    {
                        // 코드 형식 체크
                        int code = -1;
                        try
                        {
                            // A non-numeric code leaves code at -1.
                            code = Integer.parseInt(response.code);
                        }
                        catch (NumberFormatException e)
                        {
                        }

                        // Only a numeric code above 50 also drops the cached purchase, e.g. "51"
                        // removes it while "7" or "abc" keeps it for a later retry. Both branches
                        // show the same popup.
                        if (code > 50)
                        {
                            tinyDb.sharedPreferences.edit().remove("KEY_TRANSACTION_DETAILS_" + productId + "_" + customerNo).apply();

                            showPopup(getResources().getString(R.string.receipt_payfail_num));
                        }
                        else
                        {
                            showPopup(getResources().getString(R.string.receipt_payfail_num));
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The alert appends the exception text to the failure message, and its dismissal sends
            // an empty fail result and finishes.
            showAlert(activity, getResources().getString(R.string.receipt_payfail_num) + "\n" + e.toString(), new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    sendResultBroadcast("");
                    finish();
                }
            });
        }
    }

    /**
     * Shows a non-cancelable notice, so the only way out is the dismiss listener, which sends the
     * message as a fail result and then finishes the activity.
     */
    public final void showPopup(String message)
    {
        try
        {
            PopupNoti popupNoti = new PopupNoti(activity, message);
            popupNoti.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    try
                    {
                        sendResultBroadcast(message);
                    }
                    catch (Exception e)
                    {
                    }

                    try
                    {
                        activity.finish();
                    }
                    catch (Exception e2)
                    {
                    }
                }
            });
            popupNoti.setCancelable(false);
            popupNoti.show();

        }
        catch (Exception e)
        {
        }
    }

    /**
     * Always reports FAIL, with the given message as the description; callers pass "" when there
     * is no user-facing text.
     */
    public final void sendResultBroadcast(String message)
    {
        Intent intent = new Intent();
        intent.setAction("RECEIVER_NAME_MAINACTIVITY");
        intent.putExtra("RECEIVER_VALUE_NAME_INAPP_BILLING", "RECEIVER_VALUE_INAPP_BILLING");
        intent.putExtra("RECEIVER_VALUE_NAME_INAPP_BILLING_SUCCESS_FAIL_CANCEL", "RECEIVER_VALUE_INAPP_BILLING_FAIL");
        intent.putExtra("RECEIVER_VALUE_NAME_INAPP_BILLING_PRODUCTID", productId);
        intent.putExtra("RECEIVER_VALUE_NAME_INAPP_BILLING_DESC", message);
        // Setting the package limits delivery to receivers in this app.
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }

    /**
     * Tells the main activity that the server accepted the receipt, attaching the whole billInfo
     * and the server's stid.
     */
    public final void sendProvingBroadcast()
    {
        InappBillInfo info = billInfo;
        // A local productId taken from billInfo, which shadows the field; for a cached purchase it
        // is the product stored with that record.
        String productId = info.productId;
        String stid = transactionId;

        Intent intent = new Intent();
        intent.setAction("RECEIVER_NAME_MAINACTIVITY");
        intent.putExtra("RECEIVER_VALUE_NAME_INAPP_BILLING", "RECEIVER_VALUE_INAPP_BILLING");
        intent.putExtra("RECEIVER_VALUE_NAME_INAPP_BILLING_SUCCESS_FAIL_CANCEL", "RECEIVER_VALUE_INAPP_BILLING_SUCCESS_PROVING");
        intent.putExtra("RECEIVER_VALUE_NAME_INAPP_BILLING_PRODUCTID", productId);
        intent.putExtra("RECEIVER_VALUE_NAME_INAPP_BILLING_INAPPBILLINFO", info);
        intent.putExtra("RECEIVER_VALUE_NAME_INAPP_BILLING_STID", stid);
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }

    @Override
    public final void onBackPressed()
    {
        try
        {
            // On API levels above 21 the task is also removed from recents; earlier levels only
            // finish.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
            {
                finishAndRemoveTask();
            }
            else
            {
                finish();
            }
        }
        catch (Exception e)
        {
            finish();
        }

        // Still calls the default handling after finishing.
        super.onBackPressed();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
    }

    @Override
    public final void onDestroy()
    {
        try
        {
            // Each cleanup step has its own try, so a failure in one, such as a missing worker,
            // does not skip the receiver unregistration below.
            threadQueue.worker.interrupt();
        }
        catch (Exception e)
        {
        }

        try
        {
            tokenCounts.clear();
        }
        catch (Exception e)
        {
        }

        try
        {
            tokenCounts = null;
        }
        catch (Exception e)
        {
        }

        try
        {
            // Matches the registration in onCreate; without it the receiver would outlive the
            // activity.
            unregisterReceiver(receiver);
        }
        catch (Exception e)
        {
        }

        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // 키패드에서 뒤로가기 버튼이 클릭되었을때
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The back key sends a CANCEL result with no product id before the default key
            // handling runs.
            Intent intent = new Intent();
            intent.setAction("RECEIVER_NAME_MAINACTIVITY");
            intent.putExtra("RECEIVER_VALUE_NAME_INAPP_BILLING", "RECEIVER_VALUE_INAPP_BILLING");
            intent.putExtra("RECEIVER_VALUE_NAME_INAPP_BILLING_SUCCESS_FAIL_CANCEL", "RECEIVER_VALUE_INAPP_BILLING_CANCEL");
            intent.setPackage(activity.getPackageName());
            activity.sendBroadcast(intent);
        }

        return super.onKeyDown(keyCode, event);
    }
}
