/*
 * Requests an install ID by posting a JSON body with the OS type to the install-id endpoint, using
 * its own client with the same 10 s connect and 20 s socket timeouts as HttpUtil. The reply goes
 * through ResponseInfo and JsonResult. installId is set only when the result is "success" and
 * model holds a non-null installId; otherwise it stays null.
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

public class RequestInstallId {

    public JsonResult response;
    public String osType;
    public String osVersion;
    public String pendingInstallId;

    public String installId;

    public RequestInstallId(String osType) throws Exception {

        this.pendingInstallId = null;

        this.osType = osType;
        this.osVersion =  null;

        JSONObject jsonParam = new JSONObject();
        jsonParam.put("osType", this.osType);
        // org.json drops a key that is put with a null value, so while osVersion is null the body
        // carries only osType, e.g. {"osType":"android"}.
        jsonParam.put("osVersion", this.osVersion);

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
            HttpPost postRequest = new HttpPost("https://api.example/app/install-id");

            // The body is raw JSON text rather than form pairs, so the content type header is set
            // by hand.
            postRequest.addHeader("content-type", "application/json");
            postRequest.addHeader("Connection", "close");
            {
                postRequest.setEntity(new StringEntity(jsonParam.toString()));
            }

            CloseableHttpResponse response = httpClient.execute(postRequest);
            ResponseInfo responseInfo = new ResponseInfo(response);
            this.response = new JsonResult(responseInfo.body);
            if (this.response.isSuccess()) {
                {
                    JSONObject dataObj = null;
                    // installId is read from model itself, not from a nested object.
                    if (this.response.model != null && this.response.model.has("installId") && !this.response.model.isNull("installId")) {
                        dataObj = this.response.model;
                        this.installId = dataObj.getString("installId");
                    }
                }
            }

        }
    }
}
