package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing's product query callback. */
public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails);
}
