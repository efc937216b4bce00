package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

/** Stand-in for Google Play Billing's Purchase: the product ids it covers. */
public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(sku));
    }
}
