/*
 * Checks how InappBillActivity handles purchase results when no store is reachable. setUp opens
 * the screen for customer C-1 and product coin_100. purchased() then feeds a result into
 * onPurchasesUpdated. Tests watch three outputs: the transaction cache in the default preferences,
 * the status broadcast to MainActivity, and the notice dialogs. Each purchase uses a random token,
 * because the server refuses a token it has already checked.
 */
package net.solrator.www;

import static net.solrator.www.AppTestSupport.*;
import static net.solrator.www.PageBridgeTest.lastBroadcast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.Collections;
import java.util.UUID;

import net.solrator.www.activity.InappBillActivity;
import net.solrator.www.activity.MainActivity;
import net.solrator.www.common.bill.InappBillInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The billing screen with no store on the machine; purchase updates come from the test's calls. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * The cache key ends with the product and customer that setUp passes to the screen.
     */
    private static final String CACHE = "KEY_TRANSACTION_DETAILS_coin_100_C-1";
    private InappBillActivity bill;

    @Before
    public void setUp() throws Exception {
        startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InappBillActivity.class)
                .putExtra("KEY_INTENT_CUST_NO", "C-1").putExtra("KEY_INTENT_PRODUCT_ID", "coin_100");
        bill = Robolectric.buildActivity(InappBillActivity.class, intent).setup().get();
    }

    private static SharedPreferences cache() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static String mainStatus() {
        Intent sent = lastBroadcast("RECEIVER_NAME_MAINACTIVITY");
        // Status extra of the latest broadcast to MainActivity, or null when none has been sent.
        return sent == null ? null : sent.getStringExtra("RECEIVER_VALUE_NAME_INAPP_BILLING_SUCCESS_FAIL_CANCEL");
    }

    /** What the store hands back after the purchase flow, given by the test. */
    private void purchased(int responseCode, String token) throws Exception {
        // Replaces the billing info that the purchase flow would have built, for the same product
        // and customer as setUp.
        bill.billInfo = new InappBillInfo(new SkuDetails("{\"productId\":\"coin_100\",\"type\":\"inapp\",\"title\":\"100 coins\","
                + "\"price\":\"$1.99\",\"price_amount_micros\":1990000,\"price_currency_code\":\"USD\"}"), "coin_100");
        bill.billInfo.customerNo = "C-1";
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"net.solrator.www\",\"productId\":\"coin_100\","
                + "\"purchaseTime\":1700000000000,\"purchaseToken\":\"" + token + "\",\"quantity\":1}", "signature-1");
        bill.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(responseCode).build(), Collections.singletonList(purchase));
    }

    @Test
    public void withNoStoreTheUserIsToldAndMainGetsFail() {
        // With no store the product can't be found, so the screen shows noitem_num as soon as it
        // starts.
        assertEquals(bill.getString(R.string.noitem_num), dialogText(R.id.noti_tv));
        clickDialogButton(R.id.confirm_bt);
        // Confirming sends FAIL to main with the same text as its description, then closes the
        // screen.
        assertEquals("RECEIVER_VALUE_INAPP_BILLING_FAIL", mainStatus());
        assertEquals(bill.getString(R.string.noitem_num), lastBroadcast("RECEIVER_NAME_MAINACTIVITY").getStringExtra("RECEIVER_VALUE_NAME_INAPP_BILLING_DESC"));
        assertTrue(bill.isFinishing());
    }

    @Test
    public void checkedPurchaseIsProvedByThePageThenConsumed() throws Exception {
        // Main is started so that its page can receive the result script.
        final MainActivity main = MainActivityTest.start();
        String token = "tok-" + UUID.randomUUID();
        purchased(BillingResponseCode.OK, token);
        // The purchase is cached, token included, before the server check completes.
        assertTrue(cache().getString(CACHE, "").contains(token));
        // The checked purchase reaches the page as processInappResult with success, product and
        // order id, and with the token in a later argument.
        waitFor(() -> String.valueOf(shadowOf(main.mainWebView).getLastLoadedUrl()).startsWith("javascript:processInappResult('success','coin_100','GPA.1'"));
        assertTrue(shadowOf(main.mainWebView).getLastLoadedUrl().contains(token));
        MainActivity.WebAppInterface page = (MainActivity.WebAppInterface) shadowOf(main.mainWebView).getJavascriptInterface("AndroidInterface");
        page.provingResult("{\"result\":\"proved\"}");
        // No store to consume at: the consume fails, the user is told and the cache stays for a retry.
        waitFor(() -> bill.getString(R.string.provingfail_num).equals(dialogText(R.id.noti_tv)));
        assertTrue(cache().contains(CACHE));
    }

    @Test
    public void purchaseCheckedBeforeIsRefusedAndDropsTheCache() throws Exception {
        String token = "tok-" + UUID.randomUUID();
        purchased(BillingResponseCode.OK, token);
        // A first check of a token reports SUCCESS_PROVING with a server transaction id starting
        // "ST".
        waitFor(() -> "RECEIVER_VALUE_INAPP_BILLING_SUCCESS_PROVING".equals(mainStatus()));
        assertTrue(lastBroadcast("RECEIVER_NAME_MAINACTIVITY").getStringExtra("RECEIVER_VALUE_NAME_INAPP_BILLING_STID").startsWith("ST"));
        // The same token again is refused with receipt_payfail, and the cache entry is removed.
        purchased(BillingResponseCode.OK, token);
        waitFor(() -> bill.getString(R.string.receipt_payfail_num).equals(dialogText(R.id.noti_tv)));
        assertFalse(cache().contains(CACHE));
    }

    @Test
    public void fakePurchaseDropsTheCacheAndCloses() throws Exception {
        purchased(BillingResponseCode.OK, "tok-" + UUID.randomUUID());
        waitFor(() -> "RECEIVER_VALUE_INAPP_BILLING_SUCCESS_PROVING".equals(mainStatus()));
        // Sends the page's verdict the way the bridge relays it; "fake" closes the screen and
        // drops the cache.
        bill.sendBroadcast(new Intent("RECEIVER_NAME_INAPPBILLACTIVITY").putExtra("Status", "fake"));
        waitFor(() -> bill.isFinishing());
        assertFalse(cache().contains(CACHE));
    }

    @Test
    public void itemAlreadyOwnedIsCheckedAgainFromTheCache() throws Exception {
        // An owned item with nothing cached only shows the double-check notice.
        purchased(BillingResponseCode.ITEM_ALREADY_OWNED, "unused");
        waitFor(() -> bill.getString(R.string.doublecheckbillingnow_num).equals(dialogText(R.id.noti_tv)));
        bill.billInfo.token = "tok-" + UUID.randomUUID();
        bill.billInfo.orderId = "GPA.2";
        bill.billInfo.productId = "coin_100";
        bill.tinyDb.saveInfo(bill.billInfo, CACHE);
        // With billInfo cleared, the recheck can take the order only from the cache, so GPA.2 must
        // come back in the broadcast.
        bill.billInfo = null;
        // Null purchases, under the owned-item code.
        bill.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.ITEM_ALREADY_OWNED).build(), null);
        waitFor(() -> "RECEIVER_VALUE_INAPP_BILLING_SUCCESS_PROVING".equals(mainStatus()));
        InappBillInfo sent = (InappBillInfo) lastBroadcast("RECEIVER_NAME_MAINACTIVITY").getSerializableExtra("RECEIVER_VALUE_NAME_INAPP_BILLING_INAPPBILLINFO");
        assertEquals("GPA.2", sent.orderId);
    }

    @Test
    public void cancelAndBackKeyReportToMain() throws Exception {
        // A cancel in the store flow reports FAIL and finishes; a later back press reports CANCEL
        // instead.
        purchased(BillingResponseCode.USER_CANCELED, "unused");
        assertEquals("RECEIVER_VALUE_INAPP_BILLING_FAIL", mainStatus());
        assertTrue(bill.isFinishing());
        bill.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("RECEIVER_VALUE_INAPP_BILLING_CANCEL", mainStatus());
    }
}
