/*
 * Acts on a server verdict about a purchase, read from the result and reason fields of a JSON
 * string. Every verdict is rebroadcast with action RECEIVER_NAME_INAPPBILLACTIVITY and a Status
 * extra: "proved", "fake", or empty for anything else. For fake and other verdicts, a failure
 * message with the reason appended is also shown through BaseAppCompatActivity.showMessage. That
 * message is posted back to the UI thread from a separate thread.
 */
package net.solrator.www.activity;

import android.content.Intent;

import net.solrator.www.BaseAppCompatActivity;
import net.solrator.www.R;

class MainActivity$WebAppInterface$10 implements Runnable {
    public final MainActivity.WebAppInterface webAppInterface;
    public final String jsonString;

    public MainActivity$WebAppInterface$10(MainActivity.WebAppInterface webAppInterface, String jsonString) {
        this.webAppInterface = webAppInterface;
        this.jsonString = jsonString;
    }

    @Override
    public final void run() {
        this.webAppInterface.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Any result other than proved or fake, such as "pending" or a missing field,
                // takes the final branch.
                String result = webAppInterface.mainActivity.utility.getJsonString(jsonString, "result");
                final String reason = webAppInterface.mainActivity.utility.getJsonString(jsonString, "reason");
                Intent intent;
                // A proved purchase is only broadcast, and no message is shown to the user.
                if (result.equals("proved")) {
                    intent = new Intent();
                    intent.setAction("RECEIVER_NAME_INAPPBILLACTIVITY");
                    intent.putExtra("Status", "proved");
                    webAppInterface.mainActivity.hostActivity.sendBroadcast(intent);
                    return;
                } else if (result.equals("fake")) {
                    intent = new Intent();
                    intent.setAction("RECEIVER_NAME_INAPPBILLACTIVITY");
                    // A fake verdict still notifies the listener first, so the message below does
                    // not hold up the broadcast.
                    intent.putExtra("Status", "fake");
                    webAppInterface.mainActivity.hostActivity.sendBroadcast(intent);
                    new Thread(new Runnable() {
                        public void run() {
                            webAppInterface.mainActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // The shown text is the proved_payfail_num string followed
                                    // directly by reason, with no separator added.
                                    BaseAppCompatActivity.showMessage(webAppInterface.mainActivity.hostActivity, webAppInterface.mainActivity.hostActivity.getResources().getString(R.string.proved_payfail_num) + reason);
                                }
                            });
                        }
                    }).start();
                    return;
                } else {
                    intent = new Intent();
                    intent.setAction("RECEIVER_NAME_INAPPBILLACTIVITY");
                    // An empty Status still tells the listener the check ended, without claiming
                    // proved or fake.
                    intent.putExtra("Status", "");
                    webAppInterface.mainActivity.hostActivity.sendBroadcast(intent);
                    new Thread(new Runnable() {
                        public void run() {
                            webAppInterface.mainActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    BaseAppCompatActivity.showMessage(webAppInterface.mainActivity.hostActivity, webAppInterface.mainActivity.hostActivity.getResources().getString(R.string.proved_payfail_num) + reason);
                                }
                            });
                        }
                    }).start();
                    return;
                }
            }
        });
    }
}
