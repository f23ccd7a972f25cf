/*
 * Resolves an IP address to a country code through an external whois lookup that answers in JSON,
 * reading whois.countryCode.
 */
package net.solrator.www.common.http.request;

import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;

import net.solrator.www.common.http.HttpUtil;
import net.solrator.www.common.http.ResponseInfo;

import org.json.JSONObject;

public class RequestIpCountry {
    public String countryCode;

    public RequestIpCountry(String ipAddress) throws Exception {

        try {
            // Fails fast with NullPointerException on a null address, which the catch turns into
            // the generic error.
            ipAddress.toString();

            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

            // 요청
            {
                String param = "query=" + ipAddress + "&key=YOUR_KISA_API_KEY&answer=json";

                CloseableHttpResponse response = HttpUtil.getWithQuery(
                    nameValuePairs,
                    "https://whois.kisa.or.kr/openapi/ipascc.jsp?" + param
                );
                ResponseInfo responseInfo = new ResponseInfo(response);
                JSONObject dataObj = (new JSONObject(responseInfo.body))
                    .getJSONObject("whois");

                this.countryCode = dataObj.getString("countryCode");
            }
        } catch (Exception e) {
            // Every failure surfaces only as an Exception with the message "RequestIpCountry".
            throw new Exception("RequestIpCountry");
        }
    }
}
