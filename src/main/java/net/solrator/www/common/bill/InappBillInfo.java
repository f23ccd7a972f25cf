/*
 * Serializable holder for a store product's listing details and, once bought, its purchase values;
 * TinyDB stores it as JSON. The constructor copies each listing value from SkuDetails in its own
 * try, so a failing getter leaves just that field at its default.
 */
package net.solrator.www.common.bill;

import com.android.billingclient.api.SkuDetails;

import java.io.Serializable;

public class InappBillInfo implements Serializable {

    public String title;
    public String price;
    public long priceAmountMicros;
    public String productId;
    public String description;
    public String priceCurrencyCode;
    /**
     * Price in whole currency units, null until the constructor computes it from the micros value.
     */
    public Double priceAmount;
    public String orderId;
    public long purchaseTime;
    public String type;


    public String sku;

    /**
     * Set after the purchase: the customer it is for and the store's purchase values.
     */
    public String customerNo;
    public String token;
    public String signature;
    public String originalJson;
    public String packageName;
    public int quantity;
    public String stid;

    public InappBillInfo(SkuDetails details,String sku){
        // With null details every field keeps its default, sku included.
        if(details != null) {
            try {
                this.title = details.getTitle();
            } catch (Exception ee) {}
            try {
                this.price = details.getPrice();
            } catch (Exception ee) {}
            try {
                this.priceAmountMicros = details.getPriceAmountMicros();
            } catch (Exception ee) {}
            try {
            this.sku = sku;
            } catch (Exception ee) {}

            try {
            this.description = details.getDescription();
            } catch (Exception ee) {}

            try {
            this.priceCurrencyCode = details.getPriceCurrencyCode();
            } catch (Exception ee) {}

            try {
            // Micros are millionths of the currency unit: 1,500,000 becomes 1.5.
            this.priceAmount = details.getPriceAmountMicros()/1000000d;
            } catch (Exception ee) {}
        }
    }
}
