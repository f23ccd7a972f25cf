/*
 * Looks up the device's public IP address with a GET to an external service that answers in JSON,
 * and stores the "ip" field.
 */
package net.solrator.www.common.http.request;

import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;

import net.solrator.www.common.http.HttpUtil;
import net.solrator.www.common.http.ResponseInfo;

import org.json.JSONObject;

public class RequestIpAddress {
    public String ipAddress;

    public RequestIpAddress() throws Exception {

        try {
            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

            // 요청
            {
                // The parameter list is empty, so the URL with its format=json query is sent
                // unchanged.
                CloseableHttpResponse response = HttpUtil.getWithQuery(
                    nameValuePairs,
                    "https://api64.ipify.org/?format=json"
                );
                ResponseInfo responseInfo = new ResponseInfo(response);
                JSONObject dataObj = new JSONObject(responseInfo.body);

                this.ipAddress = dataObj.getString("ip");
            }
        } catch (Exception e) {
            // Any failure, from the network to a missing "ip" key, becomes a plain Exception whose
            // message is just the class name, without the original exception as its cause.
            throw new Exception("RequestIpAddress");
        }
    }
}
