package net.solrator.www.activity;

import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

class MainActivity$WebAppInterface$1 implements Runnable {
    public final MainActivity.WebAppInterface this$1;
    public final String val$url;

    public MainActivity$WebAppInterface$1(MainActivity.WebAppInterface this$1, String url, String jsonString) {
        this.this$1 = this$1;
        this.val$url = url;
    }

    @Override
    public final void run() {
        this.this$1.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                String localContrycode = MainActivity$WebAppInterface$1.this.this$1.mainActivity.applicationMain.getMainPrefs().getString("KEY_IP_COUNTRY", "kr");
                if (localContrycode == null || localContrycode.equals("")) {
                    TelephonyManager tm = (TelephonyManager) MainActivity$WebAppInterface$1.this.this$1.mainActivity.utility.activity.getSystemService("phone");
                    String operatorName = tm.getNetworkOperatorName();
                    if (operatorName != null && !operatorName.equals("")) {
                        boolean isSKT = operatorName.trim().toLowerCase().startsWith("skt");
                        boolean isLGU = operatorName.trim().toLowerCase().startsWith("lgu");
                        boolean isKT = operatorName.trim().toLowerCase().startsWith("kt");
                        // Korean carriers fall back to "kr"
                        if (isSKT || isLGU || isKT) {
                            localContrycode = "kr";
                        }
                    }
                }
                if (localContrycode == null || localContrycode.equals("")) {
                    try {
                        localContrycode = Locale.getDefault().getCountry().toLowerCase();
                    } catch (Exception e) {
                    }
                }
                Map<String, String> params = new HashMap();
                params.put("response", "ok");
                params.put("country", localContrycode);
                JSONObject jObject = new JSONObject(params);
                MainActivity$WebAppInterface$1.this.this$1.mainActivity.postJsonToUrl(MainActivity$WebAppInterface$1.this.val$url, jObject, true);
            }
        });
    }
}
