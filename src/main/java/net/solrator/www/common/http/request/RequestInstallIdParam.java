package net.solrator.www.common.http.request;

/**
 * Defaults osType to "android", the platform value these requests send.
 */
public class RequestInstallIdParam {
    public String osType;

    public RequestInstallIdParam() {
        this.osType = "android";
    }
}
