/*
 * Drives MainActivity under Robolectric against the test server started before each test. The
 * start helpers take the activity through create, start and resume. By default they pass
 * KEY_INTENT_APP_HCHK as "Y", the value under which the screen stays. Tests then read the
 * WebView's shadow for what was loaded and the preferences for what was stored. The integrity
 * tests change the device state before start: the debuggable flag, the build tags or an installed
 * package. They then expect a notice whose confirm button closes the screen.
 */
package net.solrator.www;

import static net.solrator.www.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.KeyEvent;

import net.solrator.www.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        startServer();
    }

    static MainActivity start(Intent intent) {
        // setup() runs the lifecycle up to resume, so the page load and the integrity checks have
        // already run when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static MainActivity start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("KEY_INTENT_APP_HCHK", "Y"));
    }

    @Test
    public void loadsTheWebAppStoresTheCountryAndResetsTheBadge() throws Exception {
        // A count of 4 is stored first, so the reset to 0 can be seen.
        prefs().edit().putInt("BADGE_COUNT", 4).commit();
        final MainActivity main = start();
        assertEquals("https://www.webapp.example/app/index.asp", shadowOf(main.mainWebView).getLastLoadedUrl());
        assertEquals(0, prefs().getInt("BADGE_COUNT", -1));
        // The country is stored after an asynchronous request, so the test waits for it instead of
        // asserting at once; "kr" is what that request yields in this setup.
        waitFor(() -> "kr".equals(prefs().getString("KEY_IP_COUNTRY", "")));
        assertFalse(main.isFinishing());
    }

    @Test
    public void pushUrlIsPassedToThePage() {
        MainActivity main = start(new Intent().putExtra("KEY_INTENT_PUSH_URL", "https://www.webapp.example/event?id=7"));
        // No token or customer is stored, so tokenapp and custNo stay empty. The push URL is
        // form-encoded into the url parameter: ":" becomes %3A, "/" %2F, "?" %3F and "=" %3D.
        assertEquals("https://www.webapp.example/app/index.asp?tokenapp=&custNo=&url=https%3A%2F%2Fwww.webapp.example%2Fevent%3Fid%3D7",
                shadowOf(main.mainWebView).getLastLoadedUrl());
    }

    @Test
    public void backKeyGoesBackInThePageElseAsksOnceThenLeaves() {
        MainActivity main = start();
        shadowOf(main.mainWebView).setCanGoBack(true);
        // While the page has history, back goes one page back and the key counts as handled.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(main.mainWebView).getGoBackInvocations());
        shadowOf(main.mainWebView).setCanGoBack(false);
        // With no history, the first press only shows the close guide toast; the second press
        // finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.closeapp_guide), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    // ##### integrity checks on resume ####################################################

    private static void assertAlertsAndCloses(MainActivity main, int message) {
        // The notice text sits in noti_tv, and confirm_bt both dismisses it and closes the
        // activity.
        assertEquals(main.getString(message), dialogText(R.id.noti_tv));
        clickDialogButton(R.id.confirm_bt);
        assertTrue(main.isFinishing());
    }

    @Test
    public void cleanDeviceStays() {
        MainActivity main = start();
        // A null text means no notice dialog is showing.
        assertNull(dialogText(R.id.noti_tv));
        assertFalse(main.isFinishing());
    }

    @Test
    public void debuggableAppAlertsAndCloses() {
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertAlertsAndCloses(start(), R.string.debuggable_alert);
    }

    @Test
    public void testKeysBuildAlertsAsRooted() {
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "test-keys");
        assertAlertsAndCloses(start(), R.string.rooting_alert);
    }

    @Test
    public void rootToolInstalledAlertsAsRooted() {
        PackageInfo superuser = new PackageInfo();
        superuser.packageName = "eu.chainfire.supersu";
        superuser.applicationInfo = new ApplicationInfo();
        superuser.applicationInfo.packageName = superuser.packageName;
        // Registers a package under a root-tool name, so a package lookup on the device finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(superuser);
        assertAlertsAndCloses(start(), R.string.rooting_alert);
    }

    @Test
    public void failedServerHashCheckAlertsAndCloses() {
        // "N" is the hash-check value under which the activity refuses to stay.
        assertAlertsAndCloses(start(new Intent().putExtra("KEY_INTENT_APP_HCHK", "N")), R.string.integrity_alert);
    }
}
