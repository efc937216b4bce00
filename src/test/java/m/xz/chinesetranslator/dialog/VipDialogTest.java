/*
 * Robolectric tests of the VIP offer dialog that MainActivity shows under the tag
 * "ExchangeIntegralDialog". They check which price text it shows, whether its never-show box
 * appears and what ticking that box stores in VipPrefs, and what confirming does with the billing
 * store. Each test builds a fresh MainActivity and drains the main looper, because billing answers
 * are posted there and must arrive before the assertions run. StandInStore is reset after each
 * test so that products one test sells or owns do not carry into the next.
 */
package m.xz.chinesetranslator.dialog;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.billingclient.api.StandInStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import m.xz.chinesetranslator.R;
import m.xz.chinesetranslator.activity.MainActivity;
import m.xz.universal.utils.VipPrefs;
import support.Idle;

@RunWith(RobolectricTestRunner.class)
public class VipDialogTest {

    private MainActivity a;

    @After
    public void reset() {
        StandInStore.reset();
    }

    /**
     * Setup runs the activity's start-up, and idling delivers the posted billing answers. The
     * lookup then returns the dialog, or null when start-up added none.
     */
    private VipDialog launch() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Idle.main();
        return (VipDialog) a.getSupportFragmentManager().findFragmentByTag("ExchangeIntegralDialog");
    }

    private String price(VipDialog d) {
        return ((TextView) d.getView().findViewById(R.id.tv_price_desc)).getText().toString();
    }

    /**
     * With nothing sold, the dialog still shows the monthly text with US$4.9, and its never-show
     * box is visible.
     */
    @Test
    public void launchOfferKeepsMonthlyPriceStoresBoxAndCloses() {
        VipDialog d = launch();
        assertEquals(String.format(a.getString(R.string.vip_dialog_content_4), "US$4.9"), price(d));
        CheckBox box = d.getView().findViewById(R.id.cbx_never_show);
        assertEquals(View.VISIBLE, box.getVisibility());
        // Each tap writes the flag straight away: the first tap stores it and the second clears
        // it.
        box.performClick();
        assertTrue(VipPrefs.isVipDialogShown(a));
        box.performClick();
        assertFalse(VipPrefs.isVipDialogShown(a));
        d.getView().findViewById(R.id.iv_vip_close).performClick();
        Idle.main();
        assertFalse(d.isAdded());
    }

    @Test
    public void vipIconOffersQuarterlyPriceWithoutBox() {
        // With never-show already stored, no dialog appears at start-up, but the VIP logo still
        // opens one, with the quarterly text at US$8.9 and no box.
        VipPrefs.setNeverShow(RuntimeEnvironment.getApplication(), true);
        assertNull(launch());
        a.findViewById(R.id.iv_vip_logo).performClick();
        Idle.main();
        VipDialog d = (VipDialog) a.getSupportFragmentManager().findFragmentByTag("ExchangeIntegralDialog");
        assertEquals(String.format(a.getString(R.string.vip_dialog_content_5), "US$8.9"), price(d));
        assertEquals(View.GONE, d.getView().findViewById(R.id.cbx_never_show).getVisibility());
    }

    @Test
    public void confirmWithUnknownProductToastsAndStaysNonVip() {
        VipDialog d = launch();
        d.getView().findViewById(R.id.btn_vip_confirm).performClick();
        Idle.main();
        assertEquals(a.getString(R.string.vip_billing_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(VipPrefs.isVip(a));
        assertTrue(d.isAdded());
    }

    @Test
    public void soldSubscriptionShowsStorePriceAndPurchaseMakesVip() {
        // Once vip_month is sold at US$3.5, the dialog shows the store's price. Confirming posts a
        // purchase that the idle delivers, which sets VIP and dismisses the dialog.
        StandInStore.sell("vip_month", "US$3.5");
        VipDialog d = launch();
        assertEquals(String.format(a.getString(R.string.vip_dialog_content_4), "US$3.5"), price(d));
        d.getView().findViewById(R.id.btn_vip_confirm).performClick();
        Idle.main();
        assertTrue(VipPrefs.isVip(a));
        assertFalse(d.isAdded());
    }

    @Test
    public void startStoresWhetherASubscriptionIsOwned() {
        // The stored VIP flag is overwritten by each launch's owned-purchase query. It becomes
        // false while nothing is owned and true after vip_month is owned.
        VipPrefs.setVip(RuntimeEnvironment.getApplication(), true);
        launch();
        assertFalse(VipPrefs.isVip(a));
        StandInStore.own("vip_month");
        launch();
        assertTrue(VipPrefs.isVip(a));
    }
}
