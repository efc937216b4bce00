package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play Billing's BillingClient: an in-process store that sells and owns nothing.
 * Only test code (in this package, under src/test) can make it sell or own a subscription.
 * Answers are posted to the main thread.
 */
public class BillingClient {

    private static final int OK = 0;
    private static final int SERVICE_DISCONNECTED = -1;
    private static final int ITEM_UNAVAILABLE = 4;
    // what the store sells (id to price) and what the user owns: empty unless test code fills them
    static final Map<String, String> SOLD = new HashMap<>();
    static final Set<String> OWNED = new HashSet<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private BillingResult result() {
        return new BillingResult(ready ? OK : SERVICE_DISCONNECTED);
    }

    public void startConnection(BillingClientStateListener l) {
        main.post(() -> {
            ready = true;
            l.onBillingSetupFinished(result());
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        main.post(() -> {
            List<SkuDetails> found = new ArrayList<>();
            if (ready && "subs".equals(params.type)) {
                for (String sku : params.skus) {
                    if (SOLD.containsKey(sku)) {
                        found.add(new SkuDetails(sku, SOLD.get(sku)));
                    }
                }
            }
            l.onSkuDetailsResponse(result(), found);
        });
    }

    public void queryPurchasesAsync(String type, PurchasesResponseListener l) {
        main.post(() -> {
            List<Purchase> owned = new ArrayList<>();
            if (ready && "subs".equals(type)) {
                for (String sku : OWNED) {
                    owned.add(new Purchase(sku));
                }
            }
            l.onQueryPurchasesResponse(result(), owned);
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        if (!ready) {
            return result();
        }
        if (!SOLD.containsKey(sku)) {
            return new BillingResult(ITEM_UNAVAILABLE);
        }
        main.post(() -> {
            OWNED.add(sku);
            listener.onPurchasesUpdated(result(), Collections.singletonList(new Purchase(sku)));
        });
        return result();
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Enables pending purchases (the stand-in never leaves one pending). */
        public Builder b() {
            return this;
        }

        /** Builds the client. */
        public BillingClient a() {
            return new BillingClient(listener);
        }
    }
}
