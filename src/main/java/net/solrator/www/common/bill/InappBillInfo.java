package net.solrator.www.common.bill;

import com.android.billingclient.api.SkuDetails;

import java.io.Serializable;

/**
 * Product data taken from SkuDetails; saved and loaded as JSON through TinyDB. orderId,
 * purchaseTime, type and productId are not set here.
 */
public class InappBillInfo implements Serializable {

    public String title;
    public String price;
    public long priceAmountMicros;
    public String productId;
    public String description;
    public String priceCurrencyCode;
    public Double priceAmount;
    public String orderId;
    public long purchaseTime;
    public String type;


    public String sku;
    /**
     * With null details every field keeps its default, sku included.
     */
    public InappBillInfo(SkuDetails details,String sku){
        if(details != null) {
            try {
                this.title = details.b.optString("title");
            } catch (Exception ee) {}
            try {
                this.price = details.b.optString("price");
            } catch (Exception ee) {}
            try {
                this.priceAmountMicros = details.b.optLong("price_amount_micros");
            } catch (Exception ee) {}
            try {
            this.sku = sku;
            } catch (Exception ee) {}

            try {
            this.description = details.b.optString("description");
            } catch (Exception ee) {}

            try {
            this.priceCurrencyCode = details.b.optString("price_currency_code");
            } catch (Exception ee) {}

            try {
            // Micros to units, e.g. 1,990,000 becomes 1.99.
            this.priceAmount = details.b.optLong("price_amount_micros")/1000000d;
            } catch (Exception ee) {}
        }
    }
}
