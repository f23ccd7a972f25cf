package net.solrator.www.activity;

import android.content.Intent;

import net.solrator.www.BaseAppCompatActivity;
import net.solrator.www.R;

class MainActivity$WebAppInterface$10 implements Runnable {
    public final MainActivity.WebAppInterface this$1;
    public final String val$jsonString;

    public MainActivity$WebAppInterface$10(MainActivity.WebAppInterface this$1, String jsonString) {
        this.this$1 = this$1;
        this.val$jsonString = jsonString;
    }

    @Override
    public final void run() {
        this.this$1.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                String result = MainActivity$WebAppInterface$10.this.this$1.mainActivity.utility.getJsonString(MainActivity$WebAppInterface$10.this.val$jsonString, "result");
                final String reason = MainActivity$WebAppInterface$10.this.this$1.mainActivity.utility.getJsonString(MainActivity$WebAppInterface$10.this.val$jsonString, "reason");
                Intent intent;
                if (result.equals("proved")) {
                    intent = new Intent();
                    intent.setAction("RECEIVER_NAME_INAPPBILLACTIVITY");
                    intent.putExtra("Status", "proved");
                    MainActivity$WebAppInterface$10.this.this$1.mainActivity.hostActivity.sendBroadcast(intent);
                    return;
                } else if (result.equals("fake")) {
                    intent = new Intent();
                    intent.setAction("RECEIVER_NAME_INAPPBILLACTIVITY");
                    intent.putExtra("Status", "fake");
                    MainActivity$WebAppInterface$10.this.this$1.mainActivity.hostActivity.sendBroadcast(intent);
                    new Thread(new Runnable() {
                        public void run() {
                            MainActivity$WebAppInterface$10.this.this$1.mainActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    BaseAppCompatActivity.showMessage(MainActivity$WebAppInterface$10.this.this$1.mainActivity.hostActivity, MainActivity$WebAppInterface$10.this.this$1.mainActivity.hostActivity.getResources().getString(R.string.proved_payfail_num) + reason);
                                }
                            });
                        }
                    }).start();
                    return;
                } else {
                    intent = new Intent();
                    intent.setAction("RECEIVER_NAME_INAPPBILLACTIVITY");
                    intent.putExtra("Status", "");
                    MainActivity$WebAppInterface$10.this.this$1.mainActivity.hostActivity.sendBroadcast(intent);
                    new Thread(new Runnable() {
                        public void run() {
                            MainActivity$WebAppInterface$10.this.this$1.mainActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    BaseAppCompatActivity.showMessage(MainActivity$WebAppInterface$10.this.this$1.mainActivity.hostActivity, MainActivity$WebAppInterface$10.this.this$1.mainActivity.hostActivity.getResources().getString(R.string.proved_payfail_num) + reason);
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
