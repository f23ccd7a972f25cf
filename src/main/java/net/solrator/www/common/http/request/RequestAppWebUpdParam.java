package net.solrator.www.common.http.request;

/**
 * Holds the same three values that RequestAppWebUpd sends as form fields.
 */
public class RequestAppWebUpdParam {
    public String appHash; // 앱서명
    public String verCode; // 앱 버전
    public String osType;  // 플랫폼
}
