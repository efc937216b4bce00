/*
 * Tests the rating dialog shown over MainActivity, with a fresh dialog opened before each test.
 * Four stars open the app's store listing and three stars show a feedback toast, and both store
 * the rated flag. Zero stars and cancel close the dialog without storing anything.
 */
package m.xz.chinesetranslator.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import m.xz.chinesetranslator.R;
import m.xz.chinesetranslator.activity.MainActivity;
import m.xz.universal.utils.VipPrefs;
import support.Idle;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    private MainActivity a;
    private RateDialog d;

    @Before
    public void show() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        d = new RateDialog();
        // Shown through the activity's fragment manager; draining the looper creates the dialog's
        // view before the tests look inside it.
        d.show(a.getSupportFragmentManager());
        Idle.main();
    }

    /**
     * Sets the rating directly on the bar, presses confirm, and checks that the dialog was removed
     * whatever the rating.
     */
    private void confirm(int stars) {
        ((RatingBar) d.getView().findViewById(R.id.rate_star)).setRating(stars);
        d.getView().findViewById(R.id.tv_rate_confirm).performClick();
        Idle.main();
        assertFalse(d.isAdded());
    }

    @Test
    public void fourStarsOpenStoreListingAndStoreRated() {
        confirm(4);
        Intent i = shadowOf(a).getNextStartedActivity();
        // The intent targets a specific store app package and a market details URI carrying this
        // app's id.
        assertEquals("com.android.vending", i.getPackage());
        assertEquals("market://details?id=m.xz.chinesetranslator", i.getDataString());
        assertTrue(VipPrefs.isRated(a));
    }

    @Test
    public void threeStarsToastFeedbackAndStoreRated() {
        confirm(3);
        // No activity is started at three stars.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.rate_feedback), ShadowToast.getTextOfLatestToast());
        assertTrue(VipPrefs.isRated(a));
    }

    @Test
    public void zeroStarsStoreNothing() {
        confirm(0);
        // Zero stars still closes the dialog, as confirm checks, but leaves rated unset.
        assertFalse(VipPrefs.isRated(a));
    }

    @Test
    public void cancelDismisses() {
        d.getView().findViewById(R.id.tv_rate_cancel).performClick();
        Idle.main();
        assertFalse(d.isAdded());
        // Cancel leaves the rated flag unset.
        assertFalse(VipPrefs.isRated(a));
    }
}
