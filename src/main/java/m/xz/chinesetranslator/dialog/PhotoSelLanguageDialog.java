/*
 * Bottom-anchored dialog that shows a non-cyclic wheel of language names and reports the chosen
 * language code and row index to a ClickConfirm callback. The constructor picks one of three
 * parallel name and code array pairs. initView then feeds the names to the wheel, and every wheel
 * selection updates curSelCode and curSelIndex through selectCountry. Any click handled by onClick
 * dismisses the dialog, but only the confirm view first passes the two values to the callback.
 * show adds the fragment only when it is not already added.
 */
package m.xz.chinesetranslator.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

import m.xz.chinesetranslator.R;
import m.xz.universal.base.BaseDialog;

public class PhotoSelLanguageDialog extends BaseDialog implements View.OnClickListener {

    private WheelView wheelView;

    /**
     * The two arrays are parallel: the name at index i in strCountry belongs to the code at index
     * i in strCountryCode, so both must keep the same length and order.
     */
    private String[] strCountryCode;
    private String[] strCountry;

    /**
     * Read by onClick and sent to the callback together with curSelIndex.
     */
    private String curSelCode;
    private int curSelIndex = 0;

    private ClickConfirm clickConfirm;

    private TextView tvConfirm;

    /**
     * type 2 loads 20 names and codes, type 0 loads 2, and any other value loads 22. Each branch
     * sets curSelCode to its first code, matching the wheel's starting row 0.
     */
    public PhotoSelLanguageDialog(Context context, int type) {
        if (type == 2) {
            curSelCode = "CHN_ENG";
            strCountry = new String[]{
                    context.getString(R.string.lan_dialog_1_1),
                    context.getString(R.string.lan_dialog_1_2),
                    context.getString(R.string.lan_dialog_1_3),
                    context.getString(R.string.lan_dialog_1_4),
                    context.getString(R.string.lan_dialog_1_5),
                    context.getString(R.string.lan_dialog_1_6),
                    context.getString(R.string.lan_dialog_1_7),
                    context.getString(R.string.lan_dialog_1_8),
                    context.getString(R.string.lan_dialog_1_9),
                    context.getString(R.string.lan_dialog_1_10),
                    context.getString(R.string.lan_dialog_1_11),
                    context.getString(R.string.lan_dialog_1_12),
                    context.getString(R.string.lan_dialog_1_13),
                    context.getString(R.string.lan_dialog_1_14),
                    context.getString(R.string.lan_dialog_1_15),
                    context.getString(R.string.lan_dialog_1_16),
                    context.getString(R.string.lan_dialog_1_17),
                    context.getString(R.string.lan_dialog_1_18),
                    context.getString(R.string.lan_dialog_1_19),
                    context.getString(R.string.lan_dialog_1_20)
            };
            // 20 codes, one for each name above and in the same order.
            strCountryCode = new String[]{
                    "CHN_ENG",
                    "ENG",
                    "JAP",
                    "KOR",
                    "FRE",
                    "SPA",
                    "POR",
                    "GER",
                    "ITA",
                    "RUS",
                    "DAN",
                    "DUT",
                    "MAL",
                    "SWE",
                    "IND",
                    "POL",
                    "ROM",
                    "TUR",
                    "GRE",
                    "HUN"
            };
        } else if (type == 0) {
            curSelCode = "zh";
            strCountry = new String[]{
                    context.getString(R.string.pop_origin_3),
                    context.getString(R.string.pop_origin_4)
            };
            // 2 codes, matching the two names above by position.
            strCountryCode = new String[]{
                    "zh",
                    "en"
            };
        } else {
            curSelCode = "zh";
            strCountry = new String[]{
                    context.getString(R.string.lan_dialog_2_1),
                    context.getString(R.string.lan_dialog_2_2),
                    context.getString(R.string.lan_dialog_2_3),
                    context.getString(R.string.lan_dialog_2_4),
                    context.getString(R.string.lan_dialog_2_5),
                    context.getString(R.string.lan_dialog_2_6),
                    context.getString(R.string.lan_dialog_2_7),
                    context.getString(R.string.lan_dialog_2_8),
                    context.getString(R.string.lan_dialog_2_9),
                    context.getString(R.string.lan_dialog_2_10),
                    context.getString(R.string.lan_dialog_2_11),
                    context.getString(R.string.lan_dialog_2_12),
                    context.getString(R.string.lan_dialog_2_13),
                    context.getString(R.string.lan_dialog_2_14),
                    context.getString(R.string.lan_dialog_2_15),
                    context.getString(R.string.lan_dialog_2_16),
                    context.getString(R.string.lan_dialog_2_17),
                    context.getString(R.string.lan_dialog_2_18),
                    context.getString(R.string.lan_dialog_2_19),
                    context.getString(R.string.lan_dialog_2_20),
                    context.getString(R.string.lan_dialog_2_21),
                    context.getString(R.string.lan_dialog_2_22)
            };
            // 22 codes, matching the 22 names above by position.
            strCountryCode = new String[]{
                    "zh",
                    "en",
                    "jp",
                    "kor",
                    "fra",
                    "spa",
                    "th",
                    "ara",
                    "ru",
                    "pt",
                    "de",
                    "it",
                    "el",
                    "nl",
                    "pl",
                    "dan",
                    "fin",
                    "cs",
                    "rom",
                    "swe",
                    "hu",
                    "vie"
            };
        }
    }


    /**
     * The wheel passes the new row index. That index comes from an adapter whose count is
     * strCountry.length, so it stays inside strCountryCode only while both arrays have the same
     * length. Example: with type 0, index 1 sets curSelCode to "en" and curSelIndex to 1.
     */
    private void selectCountry(int index) {
        curSelCode = strCountryCode[index];
        curSelIndex = index;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.dialog_sellan_photo;
    }

    /**
     * Left empty because all data is prepared in the constructor.
     */
    @Override
    protected void initData() {
    }


    @Override
    protected void initView(View view) {
        wheelView = view.findViewById(R.id.wheelview);
        tvConfirm = view.findViewById(R.id.tv_sellan_confirm);
        List<String> countryList = new ArrayList<>();
        for (int i = 0; i < strCountry.length; i++) {
            countryList.add(strCountry[i]);
        }
        tvConfirm.setOnClickListener(this);
        // Non-cyclic, so scrolling stops at the first and last language instead of wrapping
        // around.
        wheelView.setCyclic(false);
        wheelView.setAdapter(new WheelAdapter() {
            @Override
            public int indexOf(Object o) {
                return 0;
            }

            @Override
            public Object getItem(int index) {
                return strCountry[index];
            }

            @Override
            public int getItemsCount() {
                return strCountry.length;
            }
        });
        // Without this listener, confirm would always report the constructor's first code and
        // index 0.
        wheelView.setOnItemSelectedListener(this::selectCountry);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sellan_confirm) {
            // setOnClickConfirm must have been called before confirm is tapped, because
            // clickConfirm is used here without a null check.
            clickConfirm.onConfirm(curSelCode, curSelIndex);
        }
        // dismissAllowingStateLoss does not throw if the host's state has already been saved,
        // which plain dismiss would.
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is only placed when both the inherited window and activity are present. It is
        // then pinned to the bottom at full width, with the height of its content.
        if (mWindow != null && mActivity != null) {
            mWindow.setGravity(Gravity.BOTTOM);
            mWindow.setWindowAnimations(R.style.BottomAnimation);
            mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnClickConfirm(ClickConfirm clickConfirm) {
        this.clickConfirm = clickConfirm;
    }

    public interface ClickConfirm {
        void onConfirm(String code, int index);
    }

    /**
     * Returning early keeps a second call from adding the same fragment twice. remove before add
     * drops any pending copy of this fragment in the same transaction. A commit failure, such as
     * one after state save, is printed and swallowed.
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
