/*
 * Empty parameter holder with no fields, only a no-argument constructor.
 */
package net.solrator.www.common.http.request;

public class RequestIpAddressParam {

    public RequestIpAddressParam() {
    }
}
