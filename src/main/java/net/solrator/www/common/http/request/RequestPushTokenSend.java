/*
 * Registers a push token for a customer by posting JSON to the push-token endpoint during
 * construction, and sends the app token as a header rather than in the body. It builds its own
 * client with a 10 s connect timeout and a 20 s socket timeout. The parsed JsonResult is left in
 * response so the caller can check isSuccess.
 */
package net.solrator.www.common.http.request;

import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;

import net.solrator.www.common.http.JsonResult;
import net.solrator.www.common.http.ResponseInfo;

import org.json.JSONObject;

public class RequestPushTokenSend {

    public JsonResult response;

    public String appToken;
    public String custNo;
    public String pushToken;

    public RequestPushTokenSend(
        String appToken,
        String custNo,
        String pushToken
    ) throws Exception {

        this.appToken = appToken;
        this.custNo = custNo;
        this.pushToken = pushToken;

        JSONObject jsonParam = new JSONObject();
        // org.json drops a null custNo or pushToken from the body rather than sending it as null.
        jsonParam.put("custNo", this.custNo);
        jsonParam.put("pushToken", this.pushToken);
        // osType is always "android" in this request.
        jsonParam.put("osType", "android");

        // 타임아웃 (ms)
        RequestConfig.Builder requestConfigBuilder = RequestConfig.custom();
        requestConfigBuilder.setConnectTimeout(10000);
        requestConfigBuilder.setSocketTimeout(20000);
        RequestConfig requestConfig = requestConfigBuilder.build();

        CloseableHttpClient httpClient = HttpClientBuilder.create()
            .setDefaultRequestConfig(requestConfig)
            .build();

        // 요청
        {
            HttpPost postRequest = new HttpPost("https://api.example/app/push-token");

            postRequest.addHeader("content-type", "application/json");
            postRequest.addHeader("Connection", "close");
            // appToken is not in the JSON body; it goes in the "tokenapp" header.
            postRequest.addHeader("tokenapp", this.appToken);

            postRequest.setEntity(new StringEntity(jsonParam.toString()));

            CloseableHttpResponse response = httpClient.execute(postRequest);
            ResponseInfo responseInfo = new ResponseInfo(response);
            // A non-JSON body makes JsonResult throw JSONException out of the constructor, so
            // response is set only for a parsable reply.
            this.response = new JsonResult(responseInfo.body);

            this.response.isSuccess();
        }
    }
}
