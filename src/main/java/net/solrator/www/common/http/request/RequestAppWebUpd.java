/*
 * Posts the app signature, version code and platform to the version endpoint in its constructor
 * and copies the returned update info into public fields. The fields start at sentinel values
 * ("-1", false, "Y"), and these stay unchanged when the server's result is not "success". The
 * parsed JsonResult is kept in response for the caller to inspect.
 */
package net.solrator.www.common.http.request;

import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;

import net.solrator.www.common.http.HttpUtil;
import net.solrator.www.common.http.JsonResult;
import net.solrator.www.common.http.ResponseInfo;

import org.json.JSONObject;

public class RequestAppWebUpd {

    public JsonResult response;

    public String androidRecentVersion;
    public boolean androidForceUpdate;
    public String androidUri;

    public String webRecentVersion;

    public String appHashCheck;

    public String appHash; // 앱서명
    public String verCode; // 앱 버전
    public String osType;  // 플랫폼

    public RequestAppWebUpd(String appHash, String verCode, String osType) throws Exception {

        // These defaults survive whenever the result is not "success"; for example, a result of
        // "fail" leaves androidRecentVersion as "-1".
        this.androidRecentVersion = "-1";
        this.androidForceUpdate = false;
        this.androidUri = "-1";

        this.webRecentVersion = "-1";

        this.appHashCheck = "Y";

        this.appHash = appHash;

        this.verCode = verCode;

        this.osType = osType;

        // 요청
        {
            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("appHash", this.appHash));
            nameValuePairs.add(new BasicNameValuePair("verCode", this.verCode));
            nameValuePairs.add(new BasicNameValuePair("osType", this.osType));

            CloseableHttpResponse response = HttpUtil.postForm(
                nameValuePairs,
                "app/v1/webappVersion.asp"
            );
            ResponseInfo responseInfo = new ResponseInfo(response);
            this.response = new JsonResult(responseInfo.body);
            if (this.response.isSuccess()) {
                JSONObject dataObj;
                // The update data is read from model.appweb_upd, and the four keys below are read
                // with strict getters, so a missing one raises JSONException out of the
                // constructor.
                if (this.response.model != null && this.response.model.has("appweb_upd") && !this.response.model.isNull("appweb_upd")) {
                    dataObj = this.response.model.getJSONObject("appweb_upd");
                } else {
                    dataObj = null;
                }
                this.androidRecentVersion = dataObj.getString("android_recent_version");
                this.androidForceUpdate = dataObj.getBoolean("android_is_force");
                this.androidUri = dataObj.getString("android_uri");
                this.webRecentVersion = dataObj.getString("web_recent_version");

                // appHChk is optional; when it is absent the check flag stays "Y".
                if (dataObj.has("appHChk")) {
                    this.appHashCheck = dataObj.getString("appHChk");
                } else {
                    this.appHashCheck = "Y";
                }
            }
        }
    }
}
