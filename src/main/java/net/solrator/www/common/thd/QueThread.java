/*
 * Runs activity requests one at a time on a single background worker thread and sends each result
 * back to an activity on the UI thread. enqueue stamps each request with a millisecond timestamp
 * key, records the key in pendingKeys, pushes the request onto a stack, wakes the worker, and
 * starts the worker on first use. The worker pops the newest action, runs processInfo to build a
 * request object chosen by activityName, and then posts a ViewDisplayerAct, which calls the
 * matching activity's handler. The stack's monitor is the lock shared by enqueue and the worker.
 */
package net.solrator.www.common.thd;

import android.app.Activity;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

import net.solrator.www.activity.InappBillActivity;
import net.solrator.www.activity.MainActivity;
import net.solrator.www.activity.SplashActivity;
import net.solrator.www.common.http.request.RequestAppWebUpd;
import net.solrator.www.common.http.request.RequestAppWebUpdParam;

public class QueThread {
    public Activity activity = null;
    public Context context = null;
    public Worker worker;
    public ActionQueue actionQueue;
    public Map<String, String> pendingKeys;
    public SimpleDateFormat dateFormat;

    public QueThread(Activity activity, Context context) {
        // Maps each key to itself; the worker runs an action only while its key is still present
        // here.
        pendingKeys = Collections.synchronizedMap(new WeakHashMap<String, String>());
        // Timestamp keys have millisecond resolution, so two calls within the same millisecond
        // produce equal keys; the fixed locale keeps the formatting stable.
        dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.KOREA);


        this.activity = activity;
        this.context = context;

        actionQueue = new ActionQueue();

        worker = new Worker();
        // Runs one step below normal priority, so the background work yields to the UI thread.
        worker.setPriority(Thread.NORM_PRIORITY - 1);
    }

    /**
     * Sleeps on the stack's monitor while it is empty and wakes on enqueue. An action that throws
     * is dropped and the loop goes on; interruption ends the loop silently.
     */
    public class Worker extends Thread {


        @Override
        public final void run() {
            try {
                do {
                    // wait must be called while holding the monitor; enqueue's notifyAll on the
                    // same object wakes this thread.
                    synchronized (actionQueue.actions) {
                        if (actionQueue.actions.size() == 0) {
                            actionQueue.actions.wait();
                        }
                    }

                    try {
                        // Checked again because wait can return without a new item.
                        if (actionQueue.actions.size() != 0) {
                            ActionInfo actionInfo = null;

                            synchronized (actionQueue.actions) {
                                actionInfo = actionQueue.actions.pop();
                            }

                            // enqueue stores every key mapped to an equal string, so this test
                            // passes as long as the entry remains.
                            final String pendingKey = pendingKeys.get(actionInfo.key);
                            if (pendingKey != null && pendingKey.equals(actionInfo.key)) {

                                QueThreadInfoObj returnInfo = actionInfo.info;
                                QueThread.processInfo(QueThread.this, returnInfo);

                                ViewDisplayerAct updater = new ViewDisplayerAct(actionInfo.activity, returnInfo);
                                // The result is delivered on the activity's UI thread, because
                                // handlers may touch views.
                                actionInfo.activity.runOnUiThread(updater);
                            }
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }

                } while (!Thread.interrupted());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fills returnInfo.result with a request object chosen by activityName; names that match no
     * case leave the object untouched.
     */
    public static void processInfo(QueThread thread, QueThreadInfoObj returnInfo) {
        switch (returnInfo.activityName) {
            case "MainActivity":
                try {
                    MainActivity mainActivity = (MainActivity) returnInfo.activity;
                    returnInfo.result = mainActivity.createRequest(returnInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    returnInfo.exception = e;
                    returnInfo.resultCode = "CLIENT_ERROR";
                }
                break;
            case "InappBillActivity":
                try {
                    InappBillActivity billActivity = (InappBillActivity) returnInfo.activity;
                    returnInfo.result = billActivity.buildRequest(returnInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    returnInfo.exception = e;
                    returnInfo.resultCode = "CLIENT_ERROR";
                }
                break;
            case "SplashActivity":
                try {
                    RequestAppWebUpd request = null;

                    // Only the GET_APPWEBUPD command builds a request; any other command leaves
                    // result null.
                    if (returnInfo.command.equals("GET_APPWEBUPD")) {
                        request = new RequestAppWebUpd(
                                ((RequestAppWebUpdParam) returnInfo.param).appHash,
                                ((RequestAppWebUpdParam) returnInfo.param).verCode,
                                ((RequestAppWebUpdParam) returnInfo.param).osType
                        );
                    }

                    returnInfo.result = request;
                } catch (Exception e) {
                    e.printStackTrace();
                    returnInfo.exception = e;
                    returnInfo.resultCode = "CLIENT_ERROR";
                }
                break;
        }
    }

    public class ActionQueue {
        /**
         * Being a stack, it processes the most recently enqueued action first (last in, first
         * out).
         */
        public Stack<ActionInfo> actions = new Stack<ActionInfo>();
    }

    public class ActionInfo {
        public String key;
        public Activity activity;

        public QueThreadInfoObj info;

        public ActionInfo(Activity activity, Context context, String key, QueThreadInfoObj info) {
            this.key = key;

            this.activity = activity;

            this.info = info;
        }
    }

    public final void enqueue(QueThreadInfoObj info) {
        Date now = new Date();
        String key = dateFormat.format(now);
        pendingKeys.put(key, key);

        synchronized (actionQueue.actions) {
            int i = 0;
            while (i < actionQueue.actions.size()) {
                // After a removal, the next element shifts into index i, so continue checks index
                // i again without advancing.
                if (actionQueue.actions.get(i).key == key) {
                    actionQueue.actions.remove(i);
                    continue;
                }
                i++;
            }
        }
        // Uses this QueThread's activity, not info.activity, and the UI callback is delivered to
        // that activity.
        ActionInfo action = new ActionInfo(this.activity, this.context, key, info);

        synchronized (actionQueue.actions) {
            actionQueue.actions.push(action);
            actionQueue.actions.notifyAll();
        }

        // A thread can be started only once, so this starts the worker on the first enqueue; a
        // worker that has ended is TERMINATED and is not started again.
        if (worker.getState() == Thread.State.NEW) {
            worker.start();
        }
    }

    public class ViewDisplayerAct implements Runnable {
        public Activity activity;
        public QueThreadInfoObj info;

        public ViewDisplayerAct(Activity activity, QueThreadInfoObj info) {
            this.activity = activity;
            this.info = info;
        }

        @Override
        public final void run() {

            try {
                if (activity != null) {

                    // Chooses the handler by activityName and casts the activity to match, so the
                    // name and the activity's class must agree; any exception is printed and
                    // dropped.
                    if (info.activityName.equals("MainActivity")) {
                        ((MainActivity) activity).handleResponse(info);
                    } else if (info.activityName.equals("SplashActivity")) {
                        ((SplashActivity) activity).handleAppWebUpdResult(info);
                    } else if (info.activityName.equals("InappBillActivity")) {
                        ((InappBillActivity) activity).onRequestResult(info);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
