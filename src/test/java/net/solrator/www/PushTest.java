/*
 * Checks the push message service and push token registration under Robolectric. deliver() creates
 * the messaging service with an intent and starts it once. push() sends a data message and idles
 * the main looper so the posted notification is in place. It then reads the notification back
 * under one fixed id, so each push replaces the last one and the badge count keeps rising within a
 * test. Token tests wait on FCM_TOKEN in the preferences, which is written after the server
 * answers.
 */
package net.solrator.www;

import static net.solrator.www.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import net.solrator.www.activity.MainActivity;
import net.solrator.www.common.fcm.CoupledotnetFirebaseMessagingService;
import net.solrator.www.common.fcm.FcmTokenRegistrationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Before
    public void setUp() throws Exception {
        startServer();
    }

    private static void deliver(Intent intent) {
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(CoupledotnetFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private static Notification push(String type, String title) {
        // The message text carries HTML markup, and the notification shows it as plain text.
        deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("infotype", type).putExtra("appName", "MainActivity")
                .putExtra("title", title).putExtra("message", "<b>50%</b> off today").putExtra("url", "https://www.webapp.example/sale"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(241839);
    }

    @Test
    public void dataPushPostsTheNotificationAndCountsTheBadge() {
        Notification first = push("1", "Notice");
        assertEquals("Notice", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // One push so far, so ApplicationMain's shared preferences hold a badge count of 1.
        assertEquals(1, ApplicationMain.sharedPreferences.getInt("BADGE_COUNT", 0));
        Notification second = push("2", "Sale");
        assertEquals("Sale", second.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("50% off today", second.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The second push sets the notification number to the badge count of 2.
        assertEquals(2, second.number);
        Intent opens = shadowOf(second.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("https://www.webapp.example/sale", opens.getStringExtra("KEY_INTENT_PUSH_URL"));
        Notification third = push("3", "Event");
        assertEquals("Event", third.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(third.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void newTokenIsSentToTheServerAndStored() throws Exception {
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN));
        final String token = FirebaseMessaging.getInstance().getToken().getResult();
        waitFor(() -> token.equals(prefs().getString("FCM_TOKEN", "")));
        // Handling a new token starts no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        prefs().edit().putString("FCM_TOKEN", "").commit();
        FcmTokenRegistrationService service = Robolectric.buildService(FcmTokenRegistrationService.class).create().get();
        // Called directly with an empty tokenApp: the token is fetched and stored again, and the
        // customer number is kept on the service.
        service.onHandleIntent(new Intent().putExtra("custNo", "C-1").putExtra("tokenApp", ""));
        waitFor(() -> token.equals(prefs().getString("FCM_TOKEN", "")));
        assertEquals("C-1", service.mCustNo);
    }

    @Test
    public void tokenTheServerRefusesIsCleared() throws Exception {
        prefs().edit().putString("FCM_TOKEN", "old").commit();
        // Run for customer C-1; the server's refusal clears the stored "old" token.
        new FcmTokenRegistrationService.sendToServerPushTokenTask((ApplicationMain) RuntimeEnvironment.getApplication(), null, "C-1").execute(1);
        waitFor(() -> prefs().getString("FCM_TOKEN", "old").isEmpty());
    }
}
