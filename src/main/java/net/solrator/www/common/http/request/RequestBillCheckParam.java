package net.solrator.www.common.http.request;

/**
 * The purchase values that InappBillActivity hands to RequestBillCheck through the queue.
 */
public class RequestBillCheckParam {
    public String osType;
    public String packageName;
    public String appVer;
    public String productId;
    public String currency;
    public String custNo;
    public String orderId;
    public String priceText;
    public String skuType;
    public int quantity;
    public String stid;
    public Double price;
    public String token;
    public long purchaseTime;
}
