/*
 * Runs the app end to end under Robolectric against the local server and prints each step to
 * standard output. It covers the splash screen's version check, then either the splash screen's
 * popup or the main screen the splash screen opens.
 */
package net.solrator.www;

import static net.solrator.www.AppTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.solrator.www.activity.MainActivity;
import net.solrator.www.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the stand-in server, launches the app's launcher activity as
 * a user would, and prints what the screens show. Not a test (surefire runs it only by name).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        startServer();
        // The package is installed as the known release build; its version code comes from the
        // app.versionCode system property, or 5 if that is unset.
        installPackage(true, Integer.getInteger("app.versionCode", 5));
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("[splash] shown, asking the server for the app and web versions");
        // Stops waiting when the splash screen finishes or shows either a question popup or a
        // notice popup; otherwise waitFor fails after 20 seconds.
        waitFor(() -> splash.isFinishing() || dialogText(R.id.question_tv) != null || dialogText(R.id.noti_tv) != null);
        if (!splash.isFinishing()) {
            String text = dialogText(R.id.question_tv) != null ? dialogText(R.id.question_tv) : dialogText(R.id.noti_tv);
            System.out.println("[splash] popup: " + text);
            return;
        }
        // The intent the splash screen started carries the extras that MainActivity is then built
        // with.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("[splash] no update needed; opens " + next.getComponent().getShortClassName()
                + " (web update " + next.getBooleanExtra("KEY_INTENT_WEB_UPD", false)
                + ", app check " + next.getStringExtra("KEY_INTENT_APP_HCHK") + ")");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("[main] web view loads " + shadowOf(main.mainWebView).getLastLoadedUrl());
        // The IP lookup runs in the background and writes its country to the preferences, so the
        // wait ends once that value is no longer empty.
        waitFor(() -> !prefs().getString("KEY_IP_COUNTRY", "").isEmpty());
        System.out.println("[main] connect country from the IP lookup: " + prefs().getString("KEY_IP_COUNTRY", ""));
        String popup = dialogText(R.id.noti_tv);
        System.out.println(popup == null ? "[main] running, page bridge AndroidInterface registered" : "[main] popup: " + popup);
    }
}
