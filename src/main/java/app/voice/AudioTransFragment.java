/*
 * Lets the user pick a spoken language, record speech, and see each recognised sentence listed
 * beside its translation. The picker callback changes the language label and lanCode together. The
 * mic button opens a SpeechDialog whose recognised text goes to translate. translate picks the
 * opposite language, calls TranslateUtils, and appends a row when the answer arrives.
 */
package app.voice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import m.xz.chinesetranslator.R;
import m.xz.chinesetranslator.bean.AsrResultBean;
import m.xz.chinesetranslator.dialog.PhotoSelLanguageDialog;
import m.xz.chinesetranslator.dialog.SpeechDialog;
import m.xz.chinesetranslator.utils.TranslateUtils;
import m.xz.universal.utils.ToastUtils;

/**
 * Second tab: speak Chinese or English, and each recognised sentence is listed with its
 * translation into the other language.
 */
public class AudioTransFragment extends Fragment {

    private TextView tvLan;
    private LinearLayout llResult;
    /**
     * Source language of the speech; any value other than "zh" is translated into Chinese.
     */
    private String lanCode = "zh";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_trans, container, false);
        tvLan = view.findViewById(R.id.tv_audio_lan);
        llResult = view.findViewById(R.id.ll_audio_result);
        // Matches the default lanCode of "zh".
        tvLan.setText(R.string.pop_origin_3);
        tvLan.setOnClickListener(v -> {
            PhotoSelLanguageDialog dialog = new PhotoSelLanguageDialog(getActivity(), 0);
            dialog.setOnClickConfirm((code, index) -> {
                lanCode = code;
                tvLan.setText("zh".equals(code) ? R.string.pop_origin_3 : R.string.pop_origin_4);
            });
            dialog.show(((AppCompatActivity) getActivity()).getSupportFragmentManager());
        });
        view.findViewById(R.id.tv_audio_mic).setOnClickListener(v -> {
            SpeechDialog dialog = new SpeechDialog();
            // The dialog is titled with whatever label the picker last set.
            dialog.setTitleLan(tvLan.getText().toString());
            dialog.setOnAsrListener(this::translate);
            dialog.show(getFragmentManager(), "SpeechDialog");
        });
        return view;
    }

    private void translate(String text) {
        // Empty recognition gives a toast and sends no request.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(getActivity(), getString(R.string.audio_no_speech));
            return;
        }
        // Example: lanCode "en" gives to "zh", and "zh" gives "en".
        String to = "zh".equals(lanCode) ? "en" : "zh";
        // Each call runs on its own thread, so with two sentences in quick succession, rows are
        // added in the order the answers arrive, not the order spoken.
        TranslateUtils.translate(text, lanCode, to, new TranslateUtils.TransListener() {
            @Override
            public void success(String result) {
                // The answer can arrive after the fragment is detached; the row is then dropped.
                if (isAdded()) {
                    addRow(new AsrResultBean(text, result));
                }
            }

            @Override
            public void fail(String error) {
                if (isAdded()) {
                    ToastUtils.showToast(getActivity(), error);
                }
            }
        });
    }

    private void addRow(AsrResultBean bean) {
        // Inflated with attachToRoot false so the row gets llResult's layout params without being
        // added twice; addView then appends it at the end.
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.item_audio_result, llResult, false);
        ((TextView) row.findViewById(R.id.tv_item_orig)).setText(bean.getOrigText());
        ((TextView) row.findViewById(R.id.tv_item_trans)).setText(bean.getTransText());
        llResult.addView(row);
    }
}
