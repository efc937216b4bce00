/*
 * Each public call builds its own BillingClient, connects, and runs its step from a Setup subclass
 * once setup reports success. querySub reads owned subscriptions into VipPrefs. billing looks up
 * the sku's details and launches the purchase screen. When a purchase for that sku arrives, the
 * client's purchase listener marks VIP and calls back. Store failures other than a user cancel end
 * in a toast.
 */
package m.xz.chinesetranslator.utils;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;

import m.xz.chinesetranslator.R;
import m.xz.universal.utils.ToastUtils;
import m.xz.universal.utils.VipPrefs;

/**
 * Subscription purchases through the store. Every answer comes on the main thread.
 */
public class BillingUtils {

    /**
     * Result value for which billing shows no failure toast.
     */
    private static final int USER_CANCELED = 1;

    public interface BillingCallback {
        void onPurchased();
    }

    /**
     * Routes a setup result of 0 to ready and any other to failed, which does nothing unless
     * overridden; a lost connection is not retried.
     */
    private abstract static class Setup implements BillingClientStateListener {

        @Override
        public void onBillingServiceDisconnected() {

        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            if (billingResult.a() == 0) {
                ready();
            } else {
                failed();
            }
        }

        abstract void ready();

        void failed() {
        }
    }

    /**
     * Stores whether any subscription is owned; a failed query leaves the stored value as it is.
     */
    public void querySub(Activity activity) {
        // Purchase updates are ignored here, since this client only queries.
        BillingClient client = BillingClient.newBuilder(activity).setListener((result, purchases) -> {
        }).b().a();
        client.startConnection(new Setup() {
            @Override
            void ready() {
                client.queryPurchasesAsync("subs", (result, purchases) -> {
                    // Only a result of 0 writes the flag; a null or empty list stores false.
                    if (result.a() == 0) {
                        VipPrefs.setVip(activity, purchases != null && !purchases.isEmpty());
                    }
                });
            }
        });
    }

    /**
     * Buys the subscription sku; showType names where the offer was opened and is not used here.
     */
    public void billing(Activity activity, String sku, String showType, BillingCallback callback) {
        BillingClient client = BillingClient.newBuilder(activity).setListener((result, purchases) -> {
            if (result.a() == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    // The first purchase that lists this sku marks VIP and calls back once; a
                    // result of 0 with no such purchase does nothing.
                    if (purchase.getSkus().contains(sku)) {
                        VipPrefs.setVip(activity, true);
                        callback.onPurchased();
                        return;
                    }
                }
            } else if (result.a() != USER_CANCELED) {
                fail(activity);
            }
        }).b().a();
        client.startConnection(new Setup() {
            @Override
            void ready() {
                SkuDetailsParams.Builder params = SkuDetailsParams.c();
                params.setSkusList(Collections.singletonList(sku)).setType("subs");
                client.querySkuDetailsAsync(params.a(), (result, skuDetails) -> {
                    // An unknown product comes back as an empty list.
                    if (result.a() != 0 || skuDetails == null || skuDetails.isEmpty()) {
                        fail(activity);
                        return;
                    }
                    // Only the first detail entry is used, as a single sku was asked for.
                    BillingFlowParams flow = BillingFlowParams.newBuilder().setSkuDetails(skuDetails.get(0)).a();
                    // A launch that does not return 0 shows the failure toast; the purchase
                    // outcome itself arrives at the listener above.
                    if (client.launchBillingFlow(activity, flow).a() != 0) {
                        fail(activity);
                    }
                });
            }

            @Override
            void failed() {
                fail(activity);
            }
        });
    }

    private void fail(Activity activity) {
        ToastUtils.showToast(activity, activity.getString(R.string.vip_billing_failed));
    }
}
