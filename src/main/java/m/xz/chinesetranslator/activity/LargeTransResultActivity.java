package m.xz.chinesetranslator.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.gyf.immersionbar.ImmersionBar;

import m.xz.chinesetranslator.R;
import m.xz.chinesetranslator.view.AutoResizeTextView;

/**
 * 显示大文本的翻译界面
 */
public class LargeTransResultActivity extends Activity {

    /**
     * Starts empty, so it is never null.
     */
    private String transText = "";
    private AutoResizeTextView tvLarge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_largetrans);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        if (getIntent() == null) return;

        // A missing or empty "transText" leaves the layout's default content; the view is looked
        // up only when there is text to show.
        String str = getIntent().getStringExtra("transText");
        if (!TextUtils.isEmpty(str)) {
            transText = str;
            tvLarge = findViewById(R.id.tv_large_content);
            tvLarge.setText(transText);
        }

    }
}
