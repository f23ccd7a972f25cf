/*
 * Answers a page request for the user's country code by posting {"response":"ok","country":code}
 * to the given URL from the UI thread. The code comes from the KEY_IP_COUNTRY preference. If that
 * is empty, operator names with certain prefixes give "kr"; otherwise the default locale's country
 * is used.
 */
package net.solrator.www.activity;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

class MainActivity$WebAppInterface$1 implements Runnable {
    public final MainActivity.WebAppInterface webAppInterface;
    public final String url;

    public MainActivity$WebAppInterface$1(MainActivity.WebAppInterface webAppInterface, String url, String jsonString) {
        this.webAppInterface = webAppInterface;
        this.url = url;
    }

    @Override
    public final void run() {
        this.webAppInterface.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The "kr" default applies only when the key is absent; a stored empty string
                // moves on to the fallbacks below.
                String localCountryCode = webAppInterface.mainActivity.applicationMain.getMainPrefs().getString("KEY_IP_COUNTRY", "kr");
                if (localCountryCode == null || localCountryCode.equals("")) {
                    TelephonyManager tm = (TelephonyManager) webAppInterface.mainActivity.utility.activity.getSystemService(Context.TELEPHONY_SERVICE);
                    String operatorName = tm.getNetworkOperatorName();
                    // An empty operator name, or one without a matching prefix, leaves the code
                    // empty for the locale fallback.
                    if (operatorName != null && !operatorName.equals("")) {
                        boolean isSKT = operatorName.trim().toLowerCase().startsWith("skt");
                        boolean isLGU = operatorName.trim().toLowerCase().startsWith("lgu");
                        // Each prefix is tested against the trimmed, lower-cased name, so leading
                        // spaces and letter case do not matter.
                        boolean isKT = operatorName.trim().toLowerCase().startsWith("kt");
                        // Korean carriers fall back to "kr"
                        if (isSKT || isLGU || isKT) {
                            localCountryCode = "kr";
                        }
                    }
                }
                if (localCountryCode == null || localCountryCode.equals("")) {
                    try {
                        // The locale country can itself be empty, for example for a language-only
                        // locale, and is then sent as an empty string.
                        localCountryCode = Locale.getDefault().getCountry().toLowerCase();
                    } catch (Exception e) {
                    }
                }
                Map<String, String> params = new HashMap<>();
                params.put("response", "ok");
                params.put("country", localCountryCode);
                // Building from a map of strings makes both values JSON strings.
                JSONObject jObject = new JSONObject(params);
                webAppInterface.mainActivity.postJsonToUrl(url, jObject, true);
            }
        });
    }
}
