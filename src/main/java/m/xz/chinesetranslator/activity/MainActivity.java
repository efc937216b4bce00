package m.xz.chinesetranslator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.gyf.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions3.RxPermissions;

import app.voice.AudioTransFragment;
import helper.app.base.AppHelper;
import m.xz.chinesetranslator.R;
import m.xz.chinesetranslator.app.MyApp;
import m.xz.chinesetranslator.dialog.VipDialog;
import m.xz.chinesetranslator.fragment.TranslateFragment;
import m.xz.chinesetranslator.utils.BillingUtils;
import m.xz.chinesetranslator.utils.ChapingAdUtils;
import m.xz.universal.utils.AppInfo;
import m.xz.universal.utils.EmailUtils;
import m.xz.universal.utils.ExitHelper;
import m.xz.universal.utils.ScreenUtils;
import m.xz.universal.utils.ToastUtils;
import m.xz.universal.utils.VipPrefs;

/**
 * The main screen. A bottom radio group switches between two tabs, a translate fragment and an
 * audio fragment, and a side drawer holds the version label, feedback, policy, terms and VIP
 * entry. onCreate must inflate the layout before initView and initClick, because both use views
 * found by id. After that it prepares the ChapingAdUtils ad, requests the OCR access token,
 * queries subscriptions, sets up AppHelper, and finally may show the VIP dialog once at launch.
 * Non-VIP users switching to the audio tab advance an ad counter stored in VipPrefs, and that
 * counter decides when an ad is loaded.
 */
public final class MainActivity extends AppCompatActivity {

    private RadioGroup radioGroup;
    private RadioButton rbFirst, rbSecond;
    private TranslateFragment transFragment;
    private AudioTransFragment audioFragment;
    private FragmentManager fragmentManager;
    private LinearLayout llContent, llStatusHeight;
    private ImageView ivMore, ivVip;
    private DrawerLayout drawerLayout;
    private TextView tvAboutVersion;
    private TextView tvFeedback;
    private TextView tvShareApp;
    private TextView tvTransSet;
    private TextView tvPolicy;
    private TextView tvTermsOfService;
    // Billing
    private BillingUtils  billingUtils;
    private RxPermissions rxPermissions;


    /**
     * Requests the OCR SDK access token from the "aip.license" file using the application context.
     * Both callbacks are empty, so success and failure have no effect here.
     */
    private final void initAccessTokenLicenseFile() {
        OCR.getInstance(this.getApplicationContext()).initAccessToken(new OnResultListener<AccessToken>() {
            public void onResult(AccessToken result) {
            }

            public void onError(OCRError error) {
            }
        }, "aip.license", this);
    }

    private void initClick() {
        // Each tab change builds one transaction that shows one fragment and hides the other, so
        // neither is recreated and each keeps its state. Only the shown fragment's maximum
        // lifecycle is raised to RESUMED.
        this.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkId) {
                FragmentTransaction fragmentTransaction = MainActivity.this.fragmentManager.beginTransaction();
                if (checkId == R.id.main_rb_second) {
                    fragmentTransaction.hide(MainActivity.this.transFragment);
                    fragmentTransaction.show(MainActivity.this.audioFragment);
                    fragmentTransaction.setMaxLifecycle(MainActivity.this.audioFragment, Lifecycle.State.RESUMED);
                    if (!VipPrefs.isVip(MainActivity.this.getApplicationContext())) {
                        // The counter is read before it is incremented. An ad loads only when the
                        // stored value is odd. For example, the first audio switch reads 0 (no ad)
                        // and stores 1, the second reads 1 and loads an ad, and the third reads 2
                        // (no ad). So non-VIP users get an ad on every second switch to audio,
                        // starting with the second.
                        int adCounter = VipPrefs.getAdCounter(MyApp.getContext());
                        if (adCounter != 0 && adCounter % 2 == 1) {
                            // The listener is empty, so the outcome of the ad is ignored, and the
                            // tab switch proceeds either way.
                            ChapingAdUtils.getInstance().loadAd(MainActivity.this, new ChapingAdUtils.MyAdListener() {
                                public void callBack(int adType) {
                                }
                            });
                        }

                        // The count advances on every non-VIP switch to audio, whether or not an
                        // ad loaded. VIP users never change it.
                        VipPrefs.setAdCounter(MyApp.getContext(), adCounter + 1);
                    }
                } else {
                    fragmentTransaction.show(MainActivity.this.transFragment);
                    fragmentTransaction.hide(MainActivity.this.audioFragment);
                    fragmentTransaction.setMaxLifecycle(MainActivity.this.transFragment, Lifecycle.State.RESUMED);
                }

                // commit schedules the transaction on the main thread rather than running it at
                // once.
                fragmentTransaction.commit();
            }
        });

        this.ivMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View it) {
                MainActivity.this.openDrawLayout();
            }
        });

        // Both legal links open the same WebViewActivity. The page to load is passed in the
        // "web_url" extra.
        this.tvPolicy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View it) {
                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                intent.putExtra("web_url", "https://docs.example/p/privacy");
                MainActivity.this.startActivity(intent);
            }
        });

        this.tvTermsOfService.setOnClickListener(new View.OnClickListener() {
            public void onClick(View it) {
                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                intent.putExtra("web_url", "https://docs.example/p/terms");
                MainActivity.this.startActivity(intent);
            }
        });

        this.tvFeedback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View it) {
                EmailUtils.sendEmail(MainActivity.this, "feedback@app.example", "Chinese English Translator");
            }
        });

        // Users who are already VIP get only a toast. Others get the dialog with 1, "vipIcon" and
        // false, unlike the launch dialog in initVipDialog, which passes 0 and "enterApp".
        this.ivVip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View it) {
                if (VipPrefs.isVip(MyApp.getContext())) {
                    ToastUtils.showToast(MyApp.getContext(), MainActivity.this.getString(R.string.vip_user_hint));
                } else {
                    VipDialog vipDialog = new VipDialog();
                    vipDialog.setVipValue(1, "vipIcon", false);
                    vipDialog.show(MainActivity.this.getSupportFragmentManager());
                }

            }
        });
    }

    private void initView() {
        // Every lookup here needs setContentView to have run first, or findViewById returns null
        // and the later listener calls in initClick fail.
        this.llStatusHeight = this.findViewById(R.id.ll_main_status_height);
        this.drawerLayout = this.findViewById(R.id.main_drawlayout);
        this.rbFirst = this.findViewById(R.id.main_rb_first);
        this.rbSecond = this.findViewById(R.id.main_rb_second);
        this.radioGroup = this.findViewById(R.id.rg_bottom_parent);
        this.llContent = this.findViewById(R.id.ll_main_content);
        this.ivMore = this.findViewById(R.id.iv_main_title_icon);
        this.tvAboutVersion = this.findViewById(R.id.tv_about_version);
        this.tvFeedback = this.findViewById(R.id.tv_left_feedback);
        this.tvShareApp = this.findViewById(R.id.tv_left_share_app);
        this.tvTransSet = this.findViewById(R.id.tv_left_trans_set);
        this.tvPolicy = this.findViewById(R.id.tv_left_policy);
        this.tvTermsOfService = this.findViewById(R.id.tv_left_teamsofservice);
        this.ivVip = this.findViewById(R.id.iv_vip_logo);
        this.fragmentManager = this.getSupportFragmentManager();
        // These tags must match the ones used in the add calls below, or restored fragments would
        // not be found after a recreation.
        this.transFragment = (TranslateFragment) this.fragmentManager.findFragmentByTag("trans");
        this.audioFragment = (AudioTransFragment) this.fragmentManager.findFragmentByTag("audio");

        // Both fragments are added to ll_main_content once at startup; only the translate fragment
        // is passed RESUMED, the audio fragment CREATED. After a recreation the fragment manager
        // has restored them, with their tab state, so they are reused and not added again.
        if (this.transFragment == null || this.audioFragment == null) {
            this.transFragment = new TranslateFragment();
            this.audioFragment = new AudioTransFragment();
            FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.ll_main_content, this.transFragment, "trans");
            fragmentTransaction.add(R.id.ll_main_content, this.audioFragment, "audio");
            fragmentTransaction.setMaxLifecycle(this.transFragment, Lifecycle.State.RESUMED);
            fragmentTransaction.setMaxLifecycle(this.audioFragment, Lifecycle.State.CREATED);
            fragmentTransaction.commit();
        }
        // Sizes the top spacer to the full screen width and the status bar's height, so the
        // content below starts under the status bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(this.getApplication()), ImmersionBar.getStatusBarHeight(this));
        this.llStatusHeight.setLayoutParams(params);

        // Shows the version name with a "v " prefix. For example, a version name of 1.2 shows "v
        // 1.2".
        this.tvAboutVersion.setText("v " + AppInfo.getVersionName(this));
    }

    /**
     * Shows the launch dialog only when the first VipPrefs flag is on, the user is not VIP, and
     * VipPrefs does not report the dialog as already shown. The second flag is passed through. For
     * example, flags {true, false} for a non-VIP user who has not seen it yet gives a dialog with
     * 0, "enterApp" and false.
     */
    private void initVipDialog() {
        boolean[] toggle = VipPrefs.getVipFlags(this);
        if (toggle[0] && !VipPrefs.isVip(this)) {
            boolean dialogShown = VipPrefs.isVipDialogShown(this);
            if (dialogShown) {
                return;
            }

            VipDialog vipDialog = new VipDialog();
            vipDialog.setVipValue(0, "enterApp", toggle[1]);
            vipDialog.show(this.getSupportFragmentManager());
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A light status bar font suits the main screen's dark header. This differs from the input
        // screen, which uses dark font on white.
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        rxPermissions = new RxPermissions(this);
        this.setContentView(R.layout.activity_main);
        this.initView();
        this.initClick();
        // The ad is prepared at startup, before any tab switch can call loadAd.
        ChapingAdUtils.getInstance().prepareAd(this);
        this.initAccessTokenLicenseFile();
        billingUtils = new BillingUtils();
        billingUtils.querySub(this);
        // AppHelper is set up with the application context and package name here, and released in
        // onDestroy.
        AppHelper.init(this.getApplicationContext(), this.getPackageName());
        this.initVipDialog();
    }

    protected void onDestroy() {
        super.onDestroy();

        // An exception from the release is caught and printed, so it cannot interrupt the
        // activity's teardown.
        try {
            AppHelper.getInstance().release();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to ExitHelper.handleBackPress, whose result is returned as whether the
        // key was handled; other keys get the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK ? ExitHelper.handleBackPress(this) : super.onKeyDown(keyCode, event);
    }

    /**
     * Gravity.START opens the drawer from the left in left-to-right layouts and from the right in
     * right-to-left ones.
     */
    public final void openDrawLayout() {
        this.drawerLayout.openDrawer(Gravity.START);
    }
}
