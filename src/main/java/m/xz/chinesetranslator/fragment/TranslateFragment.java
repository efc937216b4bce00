/*
 * Takes text from an input screen, speech, or a picked photo and translates it between the chosen
 * origin and target languages. The language popup sets originCode or targetCode. Text input
 * returns through onActivityResult, and speech comes straight from a SpeechDialog. Photos are
 * copied to the cache, read by the Baidu OCR SDK and joined into lines. All three meet in
 * translate, which shows the source text, requests the translation and, after the first success,
 * may offer a rating dialog.
 */
package m.xz.chinesetranslator.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import m.xz.chinesetranslator.R;
import m.xz.chinesetranslator.activity.InputActivity;
import m.xz.chinesetranslator.activity.LargeTransResultActivity;
import m.xz.chinesetranslator.bean.OcrResultBean;
import m.xz.chinesetranslator.dialog.PhotoSelLanguageDialog;
import m.xz.chinesetranslator.dialog.RateDialog;
import m.xz.chinesetranslator.dialog.SpeechDialog;
import m.xz.chinesetranslator.utils.TranslateUtils;
import m.xz.chinesetranslator.view.TranslanPop;
import m.xz.universal.utils.ToastUtils;
import m.xz.universal.utils.VipPrefs;

/**
 * First tab: text, voice or photo input translated from the origin to the target language.
 */
public class TranslateFragment extends Fragment {

    /**
     * Only this result code from the input screen counts as text to translate; any other is
     * ignored.
     */
    public static final int INPUT_RESULT_CODE = 100;
    /**
     * Request codes that tell the two activity results apart in onActivityResult.
     */
    private static final int REQUEST_INPUT = 1;
    private static final int REQUEST_IMAGE = 2;

    private TextView tvOrigin, tvTarget, tvInput, tvResult;
    private TranslanPop translanPop;
    /**
     * Defaults until the popup reports a choice.
     */
    private String originCode = "auto";
    private String targetCode = "en";
    /**
     * Set by the photo language dialog just before the picker opens; read when the picked image is
     * sent to OCR.
     */
    private String ocrLanguage;
    /**
     * Per fragment instance, so the rating dialog can show again after the fragment is recreated.
     */
    private boolean rateShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_translate, container, false);
        tvOrigin = view.findViewById(R.id.tv_trans_origin);
        tvTarget = view.findViewById(R.id.tv_trans_target);
        tvInput = view.findViewById(R.id.tv_trans_input);
        tvResult = view.findViewById(R.id.tv_trans_result);
        // The popup passes back the mode it was shown with: 1 for the origin label, 2 for the
        // target.
        translanPop = new TranslanPop(getActivity(), (content, lanCode, t) -> {
            // t == 0 is a plain dismissal, not a choice.
            if (t == 1) {
                originCode = lanCode;
                tvOrigin.setText(content);
            } else if (t == 2) {
                targetCode = lanCode;
                tvTarget.setText(content);
            }
        });
        tvOrigin.setOnClickListener(v -> translanPop.show(v, 1));
        tvTarget.setOnClickListener(v -> translanPop.show(v, 2));
        tvInput.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), InputActivity.class);
            // The input screen starts with the current source text.
            intent.putExtra("input_content", tvInput.getText().toString());
            startActivityForResult(intent, REQUEST_INPUT);
        });
        view.findViewById(R.id.tv_trans_mic).setOnClickListener(v -> showSpeechDialog());
        view.findViewById(R.id.tv_trans_photo).setOnClickListener(v -> showPhotoDialog());
        tvResult.setOnClickListener(v -> {
            // Nothing to enlarge yet.
            if (TextUtils.isEmpty(tvResult.getText())) return;
            Intent intent = new Intent(getActivity(), LargeTransResultActivity.class);
            intent.putExtra("transText", tvResult.getText().toString());
            startActivity(intent);
        });
        return view;
    }

    private void showSpeechDialog() {
        SpeechDialog speechDialog = new SpeechDialog();
        speechDialog.setTitleLan(tvOrigin.getText().toString());
        speechDialog.setOnAsrListener(this::translate);
        speechDialog.show(getFragmentManager(), "SpeechDialog");
    }

    private void showPhotoDialog() {
        PhotoSelLanguageDialog dialog = new PhotoSelLanguageDialog(getActivity(), 2);
        dialog.setOnClickConfirm((code, index) -> {
            ocrLanguage = code;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_IMAGE);
        });
        dialog.show(((AppCompatActivity) getActivity()).getSupportFragmentManager());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or input screen can return no intent, which ends here.
        if (data == null) return;
        if (requestCode == REQUEST_INPUT && resultCode == INPUT_RESULT_CODE) {
            translate(data.getStringExtra("trans_content"));
        } else if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK && data.getData() != null) {
            recognize(data.getData());
        }
    }

    private void recognize(Uri uri) {
        // Every pick overwrites the same cache file, ocr_image, which the SDK is then given.
        File file = new File(getActivity().getCacheDir(), "ocr_image");
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        } catch (Exception e) {
            ToastUtils.showToast(getActivity(), e.toString());
            return;
        }
        GeneralBasicParams params = new GeneralBasicParams();
        params.setImageFile(file);
        params.setLanguageType(ocrLanguage);
        OCR.getInstance(getActivity()).recognizeGeneralBasic(params, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                // The SDK's raw JSON is parsed again into OcrResultBean; no result or no words
                // list ends quietly with nothing translated.
                OcrResultBean bean = new Gson().fromJson(result.getJsonRes(), OcrResultBean.class);
                if (bean == null || bean.getWords_result() == null) return;
                StringBuilder sb = new StringBuilder();
                for (OcrResultBean.WordsResultBean words : bean.getWords_result()) {
                    // Words are joined one per line, so "Hello" and "World" give "Hello\nWorld".
                    if (sb.length() > 0) sb.append('\n');
                    sb.append(words.getWords());
                }
                // translate checks isAdded itself, so a late OCR answer is dropped there.
                translate(sb.toString());
            }

            @Override
            public void onError(OCRError error) {
                if (isAdded()) ToastUtils.showToast(getActivity(), error.getMessage());
            }
        });
    }

    /**
     * Shows the text in the input area and translates it; empty text changes nothing.
     */
    private void translate(String text) {
        // A detached fragment is ignored too, since the views and activity are needed below.
        if (TextUtils.isEmpty(text) || !isAdded()) return;
        // The input area is updated before the request, so it shows the text even if the
        // translation fails.
        tvInput.setText(text);
        TranslateUtils.translate(text, originCode, targetCode, new TranslateUtils.TransListener() {
            @Override
            public void success(String result) {
                if (!isAdded()) return;
                tvResult.setText(result);
                // Offered after the first successful translation only, and not at all once
                // VipPrefs records a rating.
                if (!rateShown && !VipPrefs.isRated(getActivity())) {
                    rateShown = true;
                    new RateDialog().show(((AppCompatActivity) getActivity()).getSupportFragmentManager());
                }
            }

            @Override
            public void fail(String error) {
                if (isAdded()) ToastUtils.showToast(getActivity(), error);
            }
        });
    }
}
