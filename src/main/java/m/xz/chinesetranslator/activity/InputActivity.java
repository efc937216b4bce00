package m.xz.chinesetranslator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;

import m.xz.chinesetranslator.R;
import m.xz.chinesetranslator.fragment.TranslateFragment;

/**
 * A text entry screen for the translate flow. It pre-fills the field from the "input_content"
 * extra and returns text to the caller in the "trans_content" extra, always with
 * TranslateFragment.INPUT_RESULT_CODE as the result code. The left button serves as both Clear and
 * Cancel. A text watcher swaps its label depending on whether the trimmed text is empty, and
 * onCancelClick chooses its action by reading that label back. Confirm returns only non-empty
 * trimmed text, so the caller can treat an empty "trans_content" as a cancel.
 */
public class InputActivity extends AppCompatActivity {

    private EditText etInput;
    private TextView tvCancel;
    private TextView tvConfirm;
    //默认的文字
    private String intentStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        // Resize mode makes the window shrink above the soft keyboard, so the buttons stay visible
        // while typing.
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();

        initView();
        initClick();
    }

    public void showInput() {
        try {
            etInput.setFocusable(true);
            etInput.setFocusableInTouchMode(true);
            etInput.requestFocus();
            // Puts the cursor at the end of the pre-filled text. For example, "你好" gives position
            // 2. Without pre-filled text, the cursor goes to position 0.
            if (TextUtils.isEmpty(intentStr))
                etInput.setSelection(0);
            else
                etInput.setSelection(intentStr.length());
            // SHOW_IMPLICIT asks for the keyboard without forcing it. If anything fails, the
            // exception is printed and the screen stays usable.
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initView() {
        etInput = findViewById(R.id.et_input_content);
        tvCancel = findViewById(R.id.tv_input_cancel);
        tvConfirm = findViewById(R.id.tv_input_trans);
        intentStr = getIntent().getStringExtra("input_content");
        // The watcher is attached only later in initClick, so setText here does not fire it. That
        // is why the Clear label must be set by hand for pre-filled text.
        if (!TextUtils.isEmpty(intentStr)) {
            etInput.setText(intentStr);
            tvCancel.setText(getString(R.string.input_clear));
        }
    }

    private void initClick() {
        tvCancel.setOnClickListener(this::onCancelClick);
        tvConfirm.setOnClickListener(this::onConfirmClick);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int end) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Trimming means whitespace-only input counts as empty. For example, "  " shows
                // Cancel rather than Clear.
                if (TextUtils.isEmpty(etInput.getText().toString().trim())) {
                    tvCancel.setText(getString(R.string.input_cancel));
                } else {
                    tvCancel.setText(getString(R.string.input_clear));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void onCancelClick(View view) {
        // In Clear mode the screen stays open. Emptying the field then triggers the watcher, which
        // turns the label back to Cancel, so a second tap cancels.
        if (getString(R.string.input_clear).equals(tvCancel.getText())) {
            etInput.setText("");
            return;
        } else {
            // Cancel still returns INPUT_RESULT_CODE, with an empty "trans_content" as the only
            // way to tell it apart from a confirmed translation.
            Intent intent = new Intent();
            intent.putExtra("trans_content", "");
            setResult(TranslateFragment.INPUT_RESULT_CODE, intent);
            finishAfterTransition();
        }
    }

    private void onConfirmClick(View view) {
        toTrans();
    }

    private void toTrans() {
        String transStr = etInput.getText().toString().trim();
        // For whitespace-only or empty input, nothing happens and the screen stays open. Returned
        // text is trimmed, so "  hi " comes back as "hi".
        if (TextUtils.isEmpty(transStr)) return;
        Intent intent = new Intent();
        intent.putExtra("trans_content", transStr);
        setResult(TranslateFragment.INPUT_RESULT_CODE, intent);
        finishAfterTransition();
    }

}
