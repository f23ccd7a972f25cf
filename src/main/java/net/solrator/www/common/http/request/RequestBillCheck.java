/*
 * Sends purchase details and a purchase token as a form POST to the receipt check endpoint during
 * construction and keeps the reply's code and stid. Unlike the other requests, it reads the raw
 * body JSON directly rather than through JsonResult. Network and body-reading errors propagate to
 * the caller, while any failure while parsing the reply is caught and ignored, leaving code and
 * stid at their last set values.
 */
package net.solrator.www.common.http.request;

import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;

import net.solrator.www.common.http.HttpUtil;
import net.solrator.www.common.http.ResponseInfo;

import org.json.JSONObject;

public class RequestBillCheck {

    public String code;
    public String stid;

    public String osType;
    public String packageName;
    public String productId;
    public String appVer;

    public String currency;
    public String custNo;
    public String orderId;
    public Double price;
    public String token;

    public RequestBillCheck(
        String osType,
        String packageName,
        String appVer,
        String productId,
        String currency,
        String custNo,
        String orderId,
        Double price,
        String token
    ) throws Exception {

        // Empty strings mark that the reply carried no code or stid, or could not be parsed.
        this.code = "";
        this.stid = "";
        this.osType = osType;
        this.packageName = packageName;
        this.appVer = appVer;
        this.productId = productId;
        this.currency = currency;
        this.custNo = custNo;
        this.orderId = orderId;
        this.price = price;
        this.token = token;

        // 요청
        {
            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("osType", this.osType));
            nameValuePairs.add(new BasicNameValuePair("packageName", this.packageName));
            nameValuePairs.add(new BasicNameValuePair("appVer", this.appVer));
            nameValuePairs.add(new BasicNameValuePair("productId", this.productId));
            // The price is sent as Double text, so 4.99 becomes "4.99", 3.0 becomes "3.0" and a
            // null price becomes "null".
            nameValuePairs.add(new BasicNameValuePair("price", String.valueOf(this.price)));
            nameValuePairs.add(new BasicNameValuePair("currency", this.currency));
            nameValuePairs.add(new BasicNameValuePair("custNo", this.custNo));
            nameValuePairs.add(new BasicNameValuePair("orderId", this.orderId));
            nameValuePairs.add(new BasicNameValuePair("token", this.token));

            CloseableHttpResponse response = HttpUtil.postForm(
                nameValuePairs,
                "app/v1/purchase/verifyreceipt_a.asp"
            );
            ResponseInfo responseInfo = new ResponseInfo(response);

            // A body that is not a JSON object lands in the catch with code and stid still empty.
            try {                JSONObject dataObj = new JSONObject(responseInfo.body);

                // code and stid are read from top-level keys, not from a model object.
                if (dataObj.has("code")) {
                    this.code = dataObj.getString("code");
                } else {
                    this.code = "";
                }

                if (dataObj.has("message")) {
                    String message = dataObj.getString("message");
                }

                if (dataObj.has("stid")) {
                    this.stid = dataObj.getString("stid");
                } else {
                    this.stid = "";
                }
            } catch (Exception e) {

            }
        }
    }
}
