/*
 * Runs SplashActivity against the test server, whose update answer depends on the package that
 * installPackage sets up before launch. Each test waits for the screen to finish or for its dialog
 * to appear, since the update request is answered asynchronously. It then reads the intent the
 * splash started. That is either MainActivity with the KEY_INTENT_WEB_UPD and KEY_INTENT_APP_HCHK
 * extras, or a view intent to the app's store page.
 */
package net.solrator.www;

import static net.solrator.www.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import net.solrator.www.common.thd.QueThreadInfoObj;

import net.solrator.www.activity.MainActivity;
import net.solrator.www.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Before
    public void setUp() throws Exception {
        startServer();
    }

    private SplashActivity launch() throws Exception {
        // setup() takes the activity to resumed, which sends the update request.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        return controller.get();
    }

    @Test
    public void noUpdateOpensMainWithWebUpdateAndHashCheck() throws Exception {
        // This installed version needs no update, so main opens directly.
        installPackage(true, 5);
        final SplashActivity splash = launch();
        waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // No web version is saved, so main is asked to update the web content, and this build's
        // hash check is passed on as "Y".
        assertTrue(next.getBooleanExtra("KEY_INTENT_WEB_UPD", false));
        assertEquals("Y", next.getStringExtra("KEY_INTENT_APP_HCHK"));
    }

    @Test
    public void unknownBuildIsPassedOnAsFailedHashCheckAndSavedWebVersionSkipsWebUpdate() throws Exception {
        // false installs a build the server doesn't recognize, so main gets "N"; the saved web
        // version 3 makes main skip the web update.
        installPackage(false, 5);
        prefs().edit().putInt("KEY_WEB_VERISION", 3).commit();
        final SplashActivity splash = launch();
        waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertFalse(next.getBooleanExtra("KEY_INTENT_WEB_UPD", true));
        assertEquals("N", next.getStringExtra("KEY_INTENT_APP_HCHK"));
    }

    @Test
    public void optionalUpdateAsksAndYesOpensTheLinkAndCloses() throws Exception {
        // This version gets an optional update, asked in question_tv with yes and no buttons.
        installPackage(true, 4);
        final SplashActivity splash = launch();
        waitFor(() -> dialogText(R.id.question_tv) != null);
        assertEquals(splash.getString(R.string.updatefree), dialogText(R.id.question_tv));
        clickDialogButton(R.id.yes_bt);
        waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=net.solrator.www"), next.getData());
    }

    @Test
    public void optionalUpdateNoOpensMain() throws Exception {
        installPackage(true, 4);
        final SplashActivity splash = launch();
        waitFor(() -> dialogText(R.id.question_tv) != null);
        clickDialogButton(R.id.no_bt);
        waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("KEY_INTENT_WEB_UPD", true));
    }

    @Test
    public void forcedUpdateTellsAndOpensTheLink() throws Exception {
        // A forced update is only announced in noti_tv, and confirm is the one way on.
        installPackage(true, 2);
        final SplashActivity splash = launch();
        waitFor(() -> dialogText(R.id.noti_tv) != null);
        assertEquals(splash.getString(R.string.updateforce), dialogText(R.id.noti_tv));
        clickDialogButton(R.id.confirm_bt);
        waitFor(() -> splash.isFinishing());
        assertEquals(Intent.ACTION_VIEW, shadowOf(splash).getNextStartedActivity().getAction());
    }

    @Test
    public void failedRequestShowsTheErrorAndCloses() throws Exception {
        installPackage(true, 4);
        final SplashActivity splash = launch();
        // Waits until the real answer has shown its dialog, then feeds a failed result built by
        // hand straight to the handler.
        waitFor(() -> dialogText(R.id.question_tv) != null);
        QueThreadInfoObj failed = new QueThreadInfoObj();
        failed.activityName = "SplashActivity";
        failed.command = "GET_APPWEBUPD";
        failed.resultCode = "CLIENT_ERROR";
        failed.exception = new Exception("connection refused");
        splash.handleAppWebUpdResult(failed);
        // The error notice shows the exception's toString, and confirming it closes the screen.
        assertEquals("java.lang.Exception: connection refused", dialogText(R.id.noti_tv));
        clickDialogButton(R.id.confirm_bt);
        assertTrue(splash.isFinishing());
    }
}
