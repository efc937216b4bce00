package com.android.billingclient.api;

/** Stand-in for Google Play Billing's SkuDetails: a product the store knows and its price. */
public class SkuDetails {

    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    /** The formatted price. */
    public String b() {
        return price;
    }
}
