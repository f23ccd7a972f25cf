/*
 * Calls the JavaScript bridge that the page reaches as AndroidInterface, and waits for each
 * answer, since replies reach the page asynchronously. postAction answers by evaluating a
 * postMessage(value, page, action) script. The callback methods answer by loading a javascript:
 * URL into $native.__interface.nativeCallback. Billing actions start InappBillActivity or
 * broadcast to it. The last tests drive the WebChromeClient and WebViewClient: JavaScript dialogs
 * shown as the app's own popups, and windows the page opens inside a dialog.
 */
package net.solrator.www;

import static net.solrator.www.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import net.solrator.www.activity.InappBillActivity;
import net.solrator.www.activity.MainActivity;
import net.solrator.www.common.thd.QueThreadInfoObj;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The page's calls on AndroidInterface and what comes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class PageBridgeTest {
    private MainActivity main;
    private MainActivity.WebAppInterface page;

    @Before
    public void setUp() throws Exception {
        startServer();
        main = MainActivityTest.start();
        // The bridge object registered on the main WebView; calling it here stands in for a call
        // from page script.
        page = (MainActivity.WebAppInterface) shadowOf(main.mainWebView).getJavascriptInterface("AndroidInterface");
    }

    private String posted(final String expected) throws Exception {
        // Returns only once the last evaluated script equals the expected one exactly, so argument
        // order and quoting must match.
        waitFor(() -> expected.equals(shadowOf(main.mainWebView).getLastEvaluatedJavascript()));
        return expected;
    }

    /** Waits for the page callback's answer and compares its JSON, whatever the key order. */
    private void answered(String callback, boolean success, String json) throws Exception {
        final String prefix = "javascript:$native.__interface.nativeCallback(" + callback + ", " + success + ", ";
        waitFor(() -> String.valueOf(shadowOf(main.mainWebView).getLastLoadedUrl()).startsWith(prefix));
        String url = shadowOf(main.mainWebView).getLastLoadedUrl();
        // A reply is the prefix, then the JSON, then the nine-character tail ", false);". For
        // nativeCallback(cb1, true, {"response":"ok"}, false); this cut leaves {"response":"ok"}.
        JSONObject actual = new JSONObject(url.substring(prefix.length(), url.length() - ", false);".length()));
        JSONObject expected = new JSONObject(json);
        // Key counts must match, so an extra or missing key fails. org.json keeps a key parsed as
        // null (as JSONObject.NULL), so "osVersion":null counts as a key.
        assertEquals(url, expected.length(), actual.length());
        for (Iterator<String> keys = expected.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Values are compared as strings, so 4 and "4" match, and null on both sides compares
            // as "null"; the whole URL is the failure message.
            assertEquals(url, String.valueOf(expected.get(key)), String.valueOf(actual.opt(key)));
        }
    }

    @Test
    public void postActionAnswersThroughPostMessage() throws Exception {
        page.postAction("home", "getOsType", "");
        posted("postMessage(\"ANDROID\",\"home\",\"getOsType\")");
        page.postAction("home", "sendTokenApp", "T-9");
        posted("postMessage(\"T-9\",\"home\",\"sendTokenApp\")");
        // sendTokenApp stores the value as well as echoing it, and getTokenApp then reads the
        // stored value back.
        assertEquals("T-9", prefs().getString("KEY_TOKENAPP", ""));
        page.postAction("home", "getTokenApp", "");
        posted("postMessage(\"T-9\",\"home\",\"getTokenApp\")");
        page.postAction("home", "sendWebVersion", "7");
        posted("postMessage(\"7\",\"home\",\"sendWebVersion\")");
        assertEquals(7, prefs().getInt("KEY_WEB_VERISION", -1));
        // A version that is no number leaves the stored 7 in place, and the reply reports the
        // stored version, not the argument.
        page.postAction("home", "sendWebVersion", "seven");
        posted("postMessage(\"7\",\"home\",\"sendWebVersion\")");
        // These actions read the preferences at call time, so values written here are what they
        // report.
        prefs().edit().putString("KEY_CUSTNO", "C-1").putString("FCM_TOKEN", "push-1").putString("KEY_IP_COUNTRY", "jp").commit();
        page.postAction("home", "sendCustNo", "");
        posted("postMessage(\"C-1\",\"home\",\"sendCustNo\")");
        page.postAction("home", "getPushToken", "");
        posted("postMessage(\"push-1\",\"home\",\"getPushToken\")");
        page.postAction("home", "getConnectCountry", "");
        posted("postMessage(\"jp\",\"home\",\"getConnectCountry\")");
    }

    @Test
    public void appBillOpenStartsTheBillingScreenWithCustomerAndProduct() throws Exception {
        page.postAction("shop", "appBillOpen", "{\"custNo\":\"C-1\",\"productId\":\"coin_100\"}");
        // The billing screen is started asynchronously, so the test waits for a queued start
        // before taking the intent.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(InappBillActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("C-1", intent.getStringExtra("KEY_INTENT_CUST_NO"));
        assertEquals("coin_100", intent.getStringExtra("KEY_INTENT_PRODUCT_ID"));
    }

    @Test
    public void callbackMethodsAnswerThroughThePageCallback() throws Exception {
        page.replyOk("cb1", "");
        answered("cb1", true, "{\"response\":\"ok\"}");
        page.replyOs("cb2", "");
        answered("cb2", true, "{\"os\":\"android\",\"response\":\"ok\"}");
        page.replyRemainGoogle("cb3", "");
        answered("cb3", true, "{\"isRemainGoogleCheck\":\"n\",\"response\":\"ok\"}");
        page.replyPushToken("cb4", "");
        // No push token is stored yet, so this reply fails and carries only response "fail".
        answered("cb4", false, "{\"response\":\"fail\"}");
        prefs().edit().putString("FCM_TOKEN", "push-1").commit();
        page.replyPushToken("cb5", "");
        answered("cb5", true, "{\"pushToken\":\"push-1\",\"response\":\"ok\"}");
        prefs().edit().putString("KEY_IP_COUNTRY", "us").commit();
        page.connectCountry("cb6", "");
        answered("cb6", true, "{\"country\":\"us\",\"response\":\"ok\"}");
    }

    @Test
    public void savesCustomerInfoAndWebVersion() throws Exception {
        page.saveCustInfo("{\"custNo\":\"C-2\",\"tokenapp\":\"T-2\"}", "cb1", "");
        answered("cb1", true, "{\"response\":\"ok\"}");
        assertEquals("C-2", prefs().getString("KEY_CUSTNO", ""));
        // replyToken reports the tokenapp that saveCustInfo took from the same JSON.
        page.replyToken("cb2", "");
        answered("cb2", true, "{\"tokenapp\":\"T-2\",\"response\":\"ok\"}");
        page.saveWebVersion("{\"webversion\":4}", "cb3", "");
        answered("cb3", true, "{\"response\":\"ok\"}");
        assertEquals(4, prefs().getInt("KEY_WEB_VERISION", -1));
        // A version of 0 is refused, and the stored 4 is kept.
        page.saveWebVersion("{\"webversion\":0}", "cb4", "");
        answered("cb4", false, "{\"response\":\"fail\"}");
        assertEquals(4, prefs().getInt("KEY_WEB_VERISION", -1));
    }

    @Test
    public void purchaseNeedsCustomerAndProduct() throws Exception {
        // Without productId the purchase fails and no screen starts; with both fields it answers
        // ok and then starts the billing screen.
        page.purchase("{\"custNo\":\"C-3\"}", "cb1", "");
        answered("cb1", false, "{\"response\":\"fail\"}");
        page.purchase("{\"custNo\":\"C-3\",\"productId\":\"coin_500\"}", "cb2", "");
        answered("cb2", true, "{\"response\":\"ok\"}");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("coin_500", shadowOf(main).getNextStartedActivity().getStringExtra("KEY_INTENT_PRODUCT_ID"));
    }

    @Test
    public void installIdComesFromTheServer() throws Exception {
        page.getInstallId("cb1");
        // The install id comes from the server and is stored before the reply, so the expected
        // JSON is built from the stored value.
        waitFor(() -> !prefs().getString("KEY_INSTALL_ID", "").isEmpty());
        String installId = prefs().getString("KEY_INSTALL_ID", "");
        answered("cb1", true, "{\"osType\":\"android\",\"osVersion\":null,\"installId\":\"" + installId + "\",\"response\":\"ok\"}");
    }

    @Test
    public void aRequestThatFailsInTheQueueLeavesItRunning() throws Exception {
        QueThreadInfoObj nameless = new QueThreadInfoObj();
        nameless.activityName = null; // it throws in the worker
        // Put straight onto the activity's queue, bypassing the bridge.
        main.threadQueue.enqueue(nameless);
        waitFor(() -> main.threadQueue.actionQueue.actions.isEmpty());
        // After the failing item has drained, an ordinary request must still complete, which shows
        // the worker kept running.
        page.getInstallId("cb1");
        waitFor(() -> !prefs().getString("KEY_INSTALL_ID", "").isEmpty());
    }

    @Test
    public void provingResultIsSentToTheBillingScreen() throws Exception {
        page.provingResult("{\"result\":\"proved\"}");
        // The broadcast is sent asynchronously, so the test waits before reading its Status extra.
        waitFor(() -> lastBroadcast("RECEIVER_NAME_INAPPBILLACTIVITY") != null);
        assertEquals("proved", lastBroadcast("RECEIVER_NAME_INAPPBILLACTIVITY").getStringExtra("Status"));
    }

    static Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Scans from the newest recorded broadcast back, so a repeated action yields its latest
        // intent; returns null if none was sent.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    // ##### JavaScript dialogs and popup windows ##########################################

    @Test
    public void javaScriptDialogsAreAnsweredThroughThePopups() throws Exception {
        WebChromeClient chrome = shadowOf(main.mainWebView).getWebChromeClient();
        // The lambdas can only write into an array; each slot records what a dialog gave its
        // JsResult.
        final boolean[] answers = new boolean[3];
        chrome.onJsAlert(main.mainWebView, "", "Saved", new JsResult(r -> answers[0] = r.getResult()));
        waitFor(() -> "Saved".equals(dialogText(R.id.noti_tv)));
        clickDialogButton(R.id.confirm_bt);
        assertTrue(answers[0]);
        JsResult confirm = new JsResult(r -> { });
        chrome.onJsConfirm(main.mainWebView, "", "Delete?", confirm);
        waitFor(() -> "Delete?".equals(dialogText(R.id.question_tv)));
        // Declining the confirm popup cancels the result rather than confirming it.
        clickDialogButton(R.id.no_bt);
        assertTrue(shadowOf(confirm).wasCancelled());
        // A prompt is shown as a notice in noti_tv, and its confirm button answers true.
        chrome.onJsPrompt(main.mainWebView, "", "Name?", "", new JsPromptResult(r -> answers[2] = r.getResult()));
        waitFor(() -> "Name?".equals(dialogText(R.id.noti_tv)));
        clickDialogButton(R.id.confirm_bt);
        assertTrue(answers[2]);
    }

    private WebView openWindow() throws Exception {
        WebChromeClient chrome = shadowOf(main.mainWebView).getWebChromeClient();
        final WebView[] opened = new WebView[1];
        // Receives the message that onCreateWindow sends and keeps the WebView placed in its
        // transport; returning true marks the message handled.
        Handler handler = new Handler(Looper.getMainLooper(), m -> {
            opened[0] = ((WebView.WebViewTransport) m.obj).getWebView();
            return true;
        });
        Message message = Message.obtain(handler, 0, main.mainWebView.new WebViewTransport());
        // onCreateWindow must return true and send the message, and the WebView arrives once the
        // main looper delivers it.
        assertTrue(chrome.onCreateWindow(main.mainWebView, false, true, message));
        waitFor(() -> opened[0] != null);
        return opened[0];
    }

    @Test
    public void pageWindowOpensInTheDialogAndCloses() throws Exception {
        WebView opened = openWindow();
        assertSame(main.popupWebView, opened);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.closex).performClick();
        // The dismissal is posted to the main looper, so it is idled before checking that the
        // dialog is gone and popupWebView is cleared.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(main.popupWebView);
    }

    @Test
    public void windowLinkToAnAbsentAppOpensOnlyAWebFallback() throws Exception {
        WebView window = openWindow();
        WebViewClient client = shadowOf(window).getWebViewClient();
        // With activity checks on, Robolectric throws when no activity resolves an intent, as on a
        // device without the target app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String link = "intent://scan/#Intent;scheme=reader;package=com.example.reader;S.browser_fallback_url=";
        // The fallback https URL is decoded, loaded in the popup window, and the link counts as
        // handled.
        assertTrue(client.shouldOverrideUrlLoading(window, link + "https%3A%2F%2Fwww.webapp.example%2Freader;end"));
        assertEquals("https://www.webapp.example/reader", shadowOf(window).getLastLoadedUrl());
        // no store to send the user to, and a fallback that is no web page
        assertFalse(client.shouldOverrideUrlLoading(window, link + "file%3A%2F%2F%2Fsdcard%2Freader.html;end"));
        assertEquals("https://www.webapp.example/reader", shadowOf(window).getLastLoadedUrl());
    }
}
