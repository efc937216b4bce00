package com.android.billingclient.api;

/** Test code only: makes the billing stand-in sell or own subscriptions, and empties it again. */
public final class StandInStore {

    /** The store knows this subscription at this price, and a launched purchase of it completes. */
    public static void sell(String sku, String price) {
        BillingClient.SOLD.put(sku, price);
    }

    /** The user owns this subscription. */
    public static void own(String sku) {
        BillingClient.OWNED.add(sku);
    }

    public static void reset() {
        BillingClient.SOLD.clear();
        BillingClient.OWNED.clear();
    }
}
