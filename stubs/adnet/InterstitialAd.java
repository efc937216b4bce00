package adnet;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for an ad network's interstitial ad. The network has no ad to show: every load logs the
 * request and fails with "no fill".
 */
public class InterstitialAd {

    private static final String TAG = "InterstitialAd";
    private final String unitId;
    private Listener listener;

    public InterstitialAd(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        Log.i(TAG, "request " + unitId + ": no ad to show");
        if (listener != null) {
            listener.onFailed("no fill");
        }
    }

    public boolean isReady() {
        return false;
    }

    public void show(Context context) {
        Log.i(TAG, "show " + unitId + ": no ad loaded");
    }

    public interface Listener {
        void onLoaded();

        void onFailed(String error);
    }
}
