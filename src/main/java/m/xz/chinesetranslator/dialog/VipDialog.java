/*
 * Subscription offer dialog. vipType 0 picks the monthly product id and any other value picks the
 * quarterly one, each with a hard-coded fallback price text, and the dialog then asks Google Play
 * Billing for that product so it can replace the text. Confirm hands the product id and mShowType
 * to BillingUtils, together with a callback that dismisses the dialog. Close dismisses it
 * directly, and the optional never-show checkbox writes its state to VipPrefs. setVipValue must
 * run before the view is created, because initDialog reads all three of its fields there.
 */
package m.xz.chinesetranslator.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import m.xz.chinesetranslator.R;
import m.xz.chinesetranslator.utils.BillingUtils;
import m.xz.universal.utils.VipPrefs;

public class VipDialog extends DialogFragment {

    private Button btnConfirm;
    private TextView tvPriceDesc;
    private ImageView ivClose;
    private CheckBox cbxNever;
    private int vipType = 0;
    private String mShowType = "";
    private boolean showCbx = false;

    /**
     * dismiss commits a fragment transaction, which throws if the host's state has already been
     * saved. The catch keeps a late billing callback from crashing.
     */
    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDialog(View view) {
        btnConfirm = view.findViewById(R.id.btn_vip_confirm);
        tvPriceDesc = view.findViewById(R.id.tv_price_desc);
        ivClose = view.findViewById(R.id.iv_vip_close);
        cbxNever = view.findViewById(R.id.cbx_never_show);
        if (showCbx) {
            cbxNever.setVisibility(View.VISIBLE);
        } else {
            cbxNever.setVisibility(View.GONE);
        }
        // The hard-coded prices stay on screen unless the Play query below returns at least one
        // product.
        if (vipType == 0) {
            String formatVip = String.format(getString(R.string.vip_dialog_content_4), "US$4.9");
            tvPriceDesc.setText(formatVip);
        } else {
            String formatVip = String.format(getString(R.string.vip_dialog_content_5), "US$8.9");
            tvPriceDesc.setText(formatVip);
        }
        btnConfirm.setOnClickListener(this::onConfirmClick);
        ivClose.setOnClickListener(this::onCloseClick);
        cbxNever.setOnCheckedChangeListener(this::onNeverShowChanged);

        queryVipPrice();
    }

    private void queryVipPrice() {
        if (getContext() == null) {
            return;
        }
        // Uses the same id rule as onConfirmClick, so the price shown belongs to the product that
        // is bought.
        String tempId = vipType == 0 ? "vip_month" : "new_vip_quarterly";
        BillingClient.Builder builder = BillingClient.newBuilder(getContext());
        // BillingClient needs a purchases-updated listener before it can be built; this one does
        // nothing.
        builder.setListener((billingResult, list) -> {

        });
        builder.b();

        BillingClient billingClient = builder.a();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {

            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.a() == 0) {
                    List<String> skuList = new ArrayList<>();
                    skuList.add(tempId);
                    SkuDetailsParams.Builder params = SkuDetailsParams.c();
                    // Queries the single id as a subscription ("subs"), not as a one-time product.
                    params.setSkusList(skuList).setType("subs");
                    billingClient.querySkuDetailsAsync(params.a(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetails) {
                            // Only the first returned entry is used; a null or empty list leaves
                            // the fallback text in place.
                            if (skuDetails != null && skuDetails.size() > 0) {
                                SkuDetails product = skuDetails.get(0);
                                // Re-formats the same string resource that initDialog used, this
                                // time with a value taken from the returned product in place of
                                // the hard-coded price.
                                String priceStr = String.format(vipType == 0 ? getString(R.string.vip_dialog_content_4) : getString(R.string.vip_dialog_content_5), product.b());
                                tvPriceDesc.setText(priceStr);
                            }
                        }
                    });
                }
            }
        });
    }

    private void onConfirmClick(View view) {
        String sku = vipType == 0 ? "vip_month" : "new_vip_quarterly";
        // A new BillingUtils is created on each click, and the lambda closes this dialog through
        // dismissSafely.
        new BillingUtils().billing(getActivity(), sku, mShowType, () -> dismissSafely());
    }

    private void onCloseClick(View view) {
        // Plain dismiss, without the catch that the billing path uses.
        dismiss();
    }

    private void onNeverShowChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes on every toggle, so unchecking the box again stores false.
        VipPrefs.setNeverShow(getContext(), isChecked);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent background lets the layout's own shape show instead of the default dialog
        // frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = inflater.inflate(R.layout.dialog_vip, container, false);
        builder.setView(view);
        // The title bar has to be removed before the dialog's content is attached.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        initDialog(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onStart() {
        super.onStart();
        WindowManager wm = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        // The same 80%-of-display width as RateDialog. Example: a 720 px wide display gives a 576
        // px wide dialog.
        int width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
        //设置窗口大小
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The values take effect only if set before the view is created, because initDialog reads them
     * once at that point.
     */
    public void setVipValue(int vipType, String mShowType, boolean showCbx) {
        this.vipType = vipType;
        this.mShowType = mShowType;
        this.showCbx = showCbx;
    }


    /**
     * Returns early if the fragment is already added. A failing commit is printed and swallowed
     * instead of crashing.
     */
    public void show(FragmentManager fragmentManager) {
        if (isAdded()) {
            return;
        }
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(this);
            transaction.add(this, "ExchangeIntegralDialog");
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
