package net.solrator.www.common.thd;

import android.app.Activity;

/**
 * A mutable record passed through QueThread: the caller sets activityName, command, activity and
 * param, and processInfo fills result, or exception together with resultCode "CLIENT_ERROR". The
 * empty-string defaults keep the switch and equals calls from failing on null.
 */
public class QueThreadInfoObj {
    public String activityName = "";
    public String command = "";

    public String resultCode = "";

    public Activity activity = null;
    public Object param = null;
    public Exception exception = null;
    public Object result = null;
}
