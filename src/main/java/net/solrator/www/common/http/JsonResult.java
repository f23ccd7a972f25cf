/*
 * Parses a JSON response body into result, model and message, giving absent keys defaults, so
 * isSuccess is false unless result is exactly "success".
 */
package net.solrator.www.common.http;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResult {
    public String result;
    public JSONObject model;
    public String message;

    /**
     * Throws JSONException when the body is not a JSON object.
     */
    public JsonResult(String responseBody) throws JSONException {
        JSONObject obj = new JSONObject(responseBody);
        if (obj.has("result")) {
            result = obj.getString("result");
        } else {
            result = "";
        }
        if (obj.has("model")) {
            model = obj.getJSONObject("model");
        } else {
            model = null;
        }
        message = obj.optString("message", "");
    }

    public final boolean isSuccess() {
        return ("success".equals(result));
    }
}
