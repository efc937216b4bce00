/*
 * Keeps one shared InterstitialAd in a lazily created singleton. prepareAd loads an ad without a
 * listener, so it is only stored. loadAd shows the stored ad if it is ready; otherwise it starts a
 * fresh request that shows itself on arrival and reports AD_SHOWN or AD_NONE.
 */
package m.xz.chinesetranslator.utils;

import android.app.Activity;

import adnet.InterstitialAd;

/**
 * Interstitial ads: prepareAd requests one ahead of time, loadAd shows the ready ad or requests one
 * and shows it once it arrives.
 */
public class ChapingAdUtils {

    public static final int AD_SHOWN = 1;
    public static final int AD_NONE = 0;
    private static final String UNIT_ID = "main_interstitial";
    private static ChapingAdUtils instance;
    private InterstitialAd interstitialAd;

    public static synchronized ChapingAdUtils getInstance() {
        if (instance == null) {
            instance = new ChapingAdUtils();
        }
        return instance;
    }

    public void prepareAd(Activity activity) {
        request(activity, null);
    }

    public void loadAd(Activity activity, MyAdListener listener) {
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.show(activity);
            listener.callBack(AD_SHOWN);
        } else {
            request(activity, listener);
        }
    }

    private void request(Activity activity, MyAdListener listener) {
        InterstitialAd ad = new InterstitialAd(activity, UNIT_ID);
        // The field is replaced at once, so loadAd from now on checks this ad, even before it has
        // loaded.
        interstitialAd = ad;
        ad.setListener(new InterstitialAd.Listener() {
            @Override
            public void onLoaded() {
                // A prepared ad has no listener and is only kept; a listener's ad is not shown if
                // the activity is finishing by then.
                if (listener != null && !activity.isFinishing()) {
                    ad.show(activity);
                    listener.callBack(AD_SHOWN);
                }
            }

            @Override
            public void onFailed(String error) {
                if (listener != null) {
                    listener.callBack(AD_NONE);
                }
            }
        });
        ad.load();
    }

    public interface MyAdListener {
        void callBack(int adType);
    }
}
