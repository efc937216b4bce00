/*
 * Asks for a star rating and acts on it when the user confirms: four stars or more opens the app's
 * Play Store page, and anything lower shows a feedback toast. Any nonzero rating is stored as
 * rated in VipPrefs, and both buttons close the dialog. The layout is inflated in onCreateView and
 * sized to 80% of the display width in onStart.
 */
package m.xz.chinesetranslator.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import m.xz.chinesetranslator.R;
import m.xz.universal.utils.ToastUtils;
import m.xz.universal.utils.VipPrefs;

public class RateDialog extends DialogFragment {

    private TextView tvNo;
    private TextView tvYes;
    private AppCompatRatingBar ratingBar;

    private void initDialog(View view) {
        ratingBar = view.findViewById(R.id.rate_star);
        tvNo = view.findViewById(R.id.tv_rate_cancel);
        tvYes = view.findViewById(R.id.tv_rate_confirm);

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: 4 or 4.5 stars open the store, while 3.5 shows the toast.
                float rating = ratingBar.getRating();
                if (rating >= 4) {
                    try {
                        Uri uri = Uri.parse("market://details?id=m.xz.chinesetranslator");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // Limits the intent to the Play Store app. If that app is missing,
                        // startActivity throws ActivityNotFoundException, which the catch below
                        // swallows.
                        goToMarket.setPackage("com.android.vending");
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        goToMarket.setData(uri);
                        startActivity(goToMarket);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast(getContext(), getString(R.string.rate_feedback));
                }
                // A rating of 0 means no star was chosen, so the rated flag is left unchanged.
                if (rating != 0) {
                    VipPrefs.setRated(getContext(), true);
                }
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = inflater.inflate(R.layout.dialog_rate, container, false);
        builder.setView(view);
        // Removes the title bar. This must happen before the dialog's content is attached, which
        // is why it runs in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not close it; only the buttons or a cancel such as back
        // do.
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
        // Example: on a 1080 px wide display the dialog is 864 px wide, and its height follows its
        // content.
        int width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
        //设置窗口大小
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Does nothing if the fragment is already added. A commit that throws, for instance after
     * state save, is printed and ignored.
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
