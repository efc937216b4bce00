/*
 * Robolectric tests of the main screen. They cover startup state, tab switching and its ad
 * counter, fragment reuse after recreation, purchased membership, the launch and icon offers and
 * the stored flags behind them, the drawer's links, the back-press exit, and the helper's
 * lifecycle. Billing state comes from StandInStore, which is emptied after each test so owned
 * subscriptions do not carry over. Ad requests are counted as log lines tagged InterstitialAd.
 */
package m.xz.chinesetranslator.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.StandInStore;
import com.gyf.immersionbar.ImmersionBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.voice.AudioTransFragment;
import helper.app.base.AppHelper;
import m.xz.chinesetranslator.R;
import m.xz.chinesetranslator.fragment.TranslateFragment;
import m.xz.universal.utils.VipPrefs;
import support.Idle;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Tag under which both the launch offer and the icon offer are registered.
     */
    private static final String TAG = "ExchangeIntegralDialog";

    @After
    public void reset() {
        StandInStore.reset();
    }

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the first attached fragment of the given type, or null if there is none.
     */
    private <T> T fragment(MainActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private Fragment offer(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentByTag(TAG);
    }

    private View box(MainActivity a) {
        // The never-show checkbox in whichever offer is current; this fails if no offer is shown.
        return offer(a).getView().findViewById(R.id.cbx_never_show);
    }

    private String price(MainActivity a) {
        return ((TextView) offer(a).getView().findViewById(R.id.tv_price_desc)).getText().toString();
    }

    private int adRequests() {
        // Counts ad requests as log lines under this tag, so tests compare against a baseline.
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    private void tab(MainActivity a, int id) {
        // Clicks a tab button and drains the main looper so the fragment transaction completes
        // before the checks run.
        a.findViewById(id).performClick();
        Idle.main();
    }

    @Test
    public void opensOnTranslateTabWithSpacerAndVersion() {
        MainActivity a = launch();
        Idle.main(); // the OCR licence refusal arrives; the app goes on
        assertFalse(a.isFinishing());
        assertTrue(fragment(a, TranslateFragment.class).isVisible());
        // The status spacer's height matches the status bar height.
        assertEquals(ImmersionBar.getStatusBarHeight(a), a.findViewById(R.id.ll_main_status_height).getLayoutParams().height);
        assertEquals("v 1.0", ((TextView) a.findViewById(R.id.tv_about_version)).getText().toString());
    }

    @Test
    public void tabsSwitchAndEveryOddCounterAsksForAnAd() {
        MainActivity a = launch();
        TranslateFragment trans = fragment(a, TranslateFragment.class);
        AudioTransFragment audio = fragment(a, AudioTransFragment.class);
        // Baseline taken after launch, so ads requested at startup are not counted.
        int launchAds = adRequests();
        int[] ads = new int[3];
        for (int i = 0; i < 3; i++) {
            tab(a, R.id.main_rb_second);
            assertTrue(trans.isHidden() && audio.isVisible());
            tab(a, R.id.main_rb_first);
            assertTrue(audio.isHidden() && trans.isVisible());
            // Cumulative requests after each round trip: none after the first, one after the
            // second, still one after the third, while the stored counter ends at 3.
            ads[i] = adRequests() - launchAds;
        }
        assertArrayEquals(new int[]{0, 1, 1}, ads);
        assertEquals(3, VipPrefs.getAdCounter(a));
    }

    @Test
    public void recreationKeepsOneFragmentPerTab() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        tab(c.get(), R.id.main_rb_second);
        MainActivity a = c.recreate().get();
        Idle.main();
        // Exactly two fragments sit in the content container after recreation, so restored
        // fragments are reused instead of being added a second time.
        assertEquals(2, a.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.ll_main_content).count());
        tab(a, R.id.main_rb_first);
        // Tab switching still works on the restored fragments.
        assertTrue(fragment(a, TranslateFragment.class).isVisible() && fragment(a, AudioTransFragment.class).isHidden());
    }

    @Test
    public void vipUserGetsHintAndNoAdCountOrLaunchOffer() {
        // Marks the monthly subscription as owned before launch.
        StandInStore.own("vip_month");
        MainActivity a = launch();
        // Membership arrives from billing after launch, so the test waits for the stored flag.
        Idle.until(() -> VipPrefs.isVip(a));
        tab(a, R.id.main_rb_second);
        // Tab switches by a member leave the ad counter at zero.
        assertEquals(0, VipPrefs.getAdCounter(a));
        a.findViewById(R.id.iv_vip_logo).performClick();
        assertEquals(a.getString(R.string.vip_user_hint), ShadowToast.getTextOfLatestToast());
        // A fresh launch for a member shows no offer.
        assertNull(offer(launch()));
    }

    @Test
    public void vipIconOffersQuarterlyWithoutBox() {
        MainActivity a = launch();
        Fragment launchOffer = offer(a);
        a.findViewById(R.id.iv_vip_logo).performClick();
        Idle.main();
        // Tapping the icon puts a new offer fragment under the same tag, replacing the launch
        // offer.
        assertNotSame(launchOffer, offer(a));
        assertEquals(View.GONE, box(a).getVisibility());
        // The icon offer hides the checkbox and quotes a price containing 8.9.
        assertTrue(price(a).contains("8.9"));
    }

    @Test
    public void launchOfferStopsOnceNeverShowIsTicked() {
        MainActivity a = launch();
        // The launch offer quotes a price containing 4.9 and shows the never-show box.
        assertTrue(price(a).contains("4.9"));
        assertEquals(View.VISIBLE, box(a).getVisibility());
        // Ticking the box stores never-show, so the next launch shows no offer.
        box(a).performClick();
        assertNull(offer(launch()));
    }

    @Test
    public void launchOfferFollowsStoredFlags() {
        // Writes straight into the file that VipPrefs reads; commit makes each value stored before
        // the next launch.
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("vip_prefs", 0);
        // With show_never_box false the offer still appears, but without its checkbox;
        // offer_at_launch false then removes the offer altogether.
        p.edit().putBoolean("show_never_box", false).commit();
        assertEquals(View.GONE, box(launch()).getVisibility());
        p.edit().putBoolean("offer_at_launch", false).commit();
        assertNull(offer(launch()));
    }

    @Test
    public void drawerOpensPagesAndFeedbackMail() {
        MainActivity a = launch();
        View policy = a.findViewById(R.id.tv_left_policy);
        // The drawer starts closed, so its items are not shown.
        assertFalse(policy.isShown());
        a.findViewById(R.id.iv_main_title_icon).performClick();
        DrawerLayout drawer = a.findViewById(R.id.main_drawlayout);
        for (int i = 0; i < 20; i++) { // the opening slide advances on draw passes
            // Twenty 20 ms steps give the slide 400 ms of clock time, with computeScroll called by
            // hand after each step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START) && policy.isShown());
        // The shadow records started intents, and each getNextStartedActivity call takes the
        // oldest one.
        ShadowActivity s = shadowOf(a);
        policy.performClick();
        // The privacy and terms items start the web page activity; assertPage checks which URL it
        // loads.
        assertPage(s.getNextStartedActivity(), "https://docs.example/p/privacy");
        a.findViewById(R.id.tv_left_teamsofservice).performClick();
        assertPage(s.getNextStartedActivity(), "https://docs.example/p/terms");
        a.findViewById(R.id.tv_left_feedback).performClick();
        // Feedback starts an ACTION_SENDTO mailto intent with a fixed address and the app name as
        // subject.
        Intent mail = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@app.example", mail.getDataString());
        assertEquals("Chinese English Translator", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private void assertPage(Intent intent, String url) {
        // Builds the web activity from the recorded intent and expects the WebView as the first
        // child of the content root.
        WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) w.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        MainActivity a = launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and shows the exit hint.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(a.getString(R.string.main_exit_hint), ShadowToast.getTextOfLatestToast());
        // Three seconds pass, more than the 2 s exit window, so the next press only warns again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(a.isFinishing());
        // A press right after the previous one finishes the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void appHelperInitialisedAtStartAndReleasedOnDestroy() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The first AppHelper log line is its init message, which includes the package name.
        assertEquals("init m.xz.chinesetranslator", ShadowLog.getLogsForTag("AppHelper").get(0).msg);
        c.destroy();
        // Destroying the activity clears the helper singleton.
        assertNull(AppHelper.getInstance());
    }
}
