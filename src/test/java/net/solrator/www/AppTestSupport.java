/*
 * Shared helpers for the Robolectric tests. A static flag keeps startServer from launching a
 * second server process. installPackage rewrites the package's file and version code. waitFor,
 * clickDialogButton and dialogText drive the main looper and read the dialog shown last. Tests
 * call startServer before anything that reaches the server.
 */
package net.solrator.www;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the stand-in server of stubs/ (once per JVM), sets up the installed package as a
 * release build, and waits for the app's background work.
 */
public final class AppTestSupport {
    /**
     * Set once the server is known to answer; guarded by the synchronized startServer.
     */
    private static boolean started;

    public static synchronized void startServer() throws Exception {
        // A server already listening on local port 443, whether from an earlier run or another
        // process, counts as started, and none is launched.
        if (started || listening()) {
            started = true;
            return;
        }
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        String stubs = System.getProperty("stub.dir", "stubs");
        // Runs StubServer.java as a source file with the current JDK's java launcher, passing the
        // keystore path from the stub.keystore property and the data file. Its stderr is merged
        // into the output read below.
        final Process server = new ProcessBuilder(java, stubs + "/server/StubServer.java",
                System.getProperty("stub.keystore"), stubs + "/server/data.properties").redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        // Blocks until the server prints the line ready and echoes every earlier line. End of
        // output before that line means the process exited.
        while ((line = out.readLine()) != null && !line.equals("ready")) {
            System.out.println("stub server: " + line);
        }
        if (line == null) {
            throw new IllegalStateException("the stub server did not start");
        }
        started = true;
    }

    private static boolean listening() {
        // Any failure to connect, such as a refused connection, reads as no server.
        try (Socket socket = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The installed package: its file is a release build the server knows (or not), with the
     * given version code.
     */
    public static void installPackage(boolean knownBuild, int versionCode) throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "base.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write((knownBuild ? "solrator release build" : "a rebuilt copy").getBytes("UTF-8"));
        }
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("net.solrator.www");
        info.applicationInfo.sourceDir = apk.getPath();
        info.setLongVersionCode(versionCode);
    }

    /** Idles the main looper until the condition holds, while background threads finish. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each round runs 100 ms of queued main-looper work, checks the condition, then sleeps
            // 20 ms of real time so background threads can deliver. A condition that is already
            // true still costs one round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MAIN_PREF", 0);
    }

    public static void clickDialogButton(int viewId) {
        ShadowDialog.getLatestDialog().findViewById(viewId).performClick();
        // Idling lets the work the click queued on the main looper run before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The text of the message view of the dialog shown last, or null. */
    public static String dialogText(int viewId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Also returns null when the latest dialog was dismissed or lacks the view, so callers can
        // poll until a popup appears.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView view = dialog.findViewById(viewId);
        return view == null ? null : view.getText().toString();
    }
}
