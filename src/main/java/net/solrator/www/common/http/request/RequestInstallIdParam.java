package net.solrator.www.common.http.request;

/**
 * Defaults osType to "android", the platform value these requests send.
 */
public class RequestInstallIdParam {
    public String osType;
    /**
     * The page callback that gets the install id.
     */
    public String pendingInstallId;

    public RequestInstallIdParam() {
        this.osType = "android";
    }
}
