/*
 * Stores membership, the ad counter, the launch-offer flags and the rating flag as typed values in
 * one private SharedPreferences file, looked up on every call. Writes use apply, so readers see
 * the new value at once while the disk write happens in the background. Each reader supplies its
 * own default: false for membership, never-show and rated, zero for the counter, and true for both
 * launch-offer flags.
 */
package m.xz.universal.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * VIP state, the ad counter, the launch-offer flags and the rating flag, in one preferences file.
 */
public class VipPrefs {

    private static final String FILE = "vip_prefs";
    private static final String KEY_VIP = "vip";
    private static final String KEY_AD_COUNTER = "ad_counter";
    private static final String KEY_OFFER_AT_LAUNCH = "offer_at_launch";
    private static final String KEY_SHOW_NEVER_BOX = "show_never_box";
    private static final String KEY_NEVER_SHOW = "never_show";
    private static final String KEY_RATED = "rated";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean isVip(Context context) {
        return prefs(context).getBoolean(KEY_VIP, false);
    }

    public static void setVip(Context context, boolean vip) {
        prefs(context).edit().putBoolean(KEY_VIP, vip).apply();
    }

    public static int getAdCounter(Context context) {
        return prefs(context).getInt(KEY_AD_COUNTER, 0);
    }

    /**
     * Stored exactly as given; any limit or wrap-around is left to callers.
     */
    public static void setAdCounter(Context context, int counter) {
        prefs(context).edit().putInt(KEY_AD_COUNTER, counter).apply();
    }

    /**
     * [0] offer VIP at launch, [1] show the never-show box in that offer.
     */
    public static boolean[] getVipFlags(Context context) {
        SharedPreferences sp = prefs(context);
        // Both flags default to true, so the offer and its checkbox show until these keys are
        // written; no method in this class writes either key.
        return new boolean[]{sp.getBoolean(KEY_OFFER_AT_LAUNCH, true), sp.getBoolean(KEY_SHOW_NEVER_BOX, true)};
    }

    public static void setNeverShow(Context context, boolean neverShow) {
        prefs(context).edit().putBoolean(KEY_NEVER_SHOW, neverShow).apply();
    }

    /**
     * Returns the never-show flag written by setNeverShow, which is false until that method is
     * called.
     */
    public static boolean isVipDialogShown(Context context) {
        return prefs(context).getBoolean(KEY_NEVER_SHOW, false);
    }

    public static boolean isRated(Context context) {
        return prefs(context).getBoolean(KEY_RATED, false);
    }

    public static void setRated(Context context, boolean rated) {
        prefs(context).edit().putBoolean(KEY_RATED, rated).apply();
    }
}
