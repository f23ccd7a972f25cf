/*
 * Plain holder for one IP address string, with no logic.
 */
package net.solrator.www.common.http.request;

public class RequestIpCountryParam {
    public String ipAddress;
}
