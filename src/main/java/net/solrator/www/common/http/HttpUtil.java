/*
 * Sends form-encoded POSTs to a fixed API base and GETs with optional query parameters, and
 * returns the raw CloseableHttpResponse for the caller to read. Each call builds its own client
 * with a 10 s connect timeout and a 20 s socket timeout, so calls share no client or connection
 * state. Callers in this package pass the returned response straight to ResponseInfo to read its
 * body.
 */
package net.solrator.www.common.http;

import app.compat.MiscUtils;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.utils.URIBuilder;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;

public class HttpUtil {

    public static CloseableHttpResponse postForm(
        ArrayList<BasicNameValuePair> nameValuePairs,
        String path
    ) throws Exception {

        // The path is joined onto the fixed base, so it must be relative, e.g.
        // "app/v1/webappVersion.asp".
        String url = MiscUtils.concatTwo("https://api.example/", path);

        // 타임아웃 (ms)
        RequestConfig.Builder requestConfigBuilder = RequestConfig.custom();
        requestConfigBuilder.setConnectTimeout(10000);
        requestConfigBuilder.setSocketTimeout(20000);
        RequestConfig requestConfig = requestConfigBuilder.build();

        CloseableHttpClient httpClient = HttpClientBuilder.create()
            .setDefaultRequestConfig(requestConfig)
            .build();

        HttpPost postRequest = new HttpPost(url);
        // The pairs are sent as an application/x-www-form-urlencoded body, in list order.
        postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));

        return httpClient.execute(postRequest);
    }

    public static CloseableHttpResponse getWithQuery(
        ArrayList<BasicNameValuePair> nameValuePairs,
        String url
    ) throws Exception {

        // 타임아웃 (ms)
        RequestConfig.Builder requestConfigBuilder = RequestConfig.custom();
        requestConfigBuilder.setConnectTimeout(10000);
        requestConfigBuilder.setSocketTimeout(20000);
        RequestConfig requestConfig = requestConfigBuilder.build();

        CloseableHttpClient httpClient = HttpClientBuilder.create()
            .setDefaultRequestConfig(requestConfig)
            .build();

        HttpGet getRequest = new HttpGet(url);

        getRequest.addHeader("content-type", "application/json");
        getRequest.addHeader("Connection", "close");

        // 쿼리 파라미터 추가
        if (nameValuePairs.size() > 0) {
            // This runs only for a non-empty list; with an empty list the URL is requested exactly
            // as given, which is how callers that put their query straight into the URL work.
            // Otherwise the pairs are appended after any query the URL already has.
            URIBuilder uriBuilder = new URIBuilder(getRequest.getURI());
            uriBuilder.addParameters(new ArrayList<NameValuePair>(nameValuePairs));
            getRequest.setURI(uriBuilder.build());
        }

        return httpClient.execute(getRequest);
    }
}
