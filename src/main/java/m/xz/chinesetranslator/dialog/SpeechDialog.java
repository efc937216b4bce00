/*
 * Push-to-talk speech dialog. Pressing the start area records through
 * MyQCloudOneSentenceRecognizer and releasing it stops recording. The recognized sentence is then
 * parsed with Gson into OneSpeedResultBean and passed on as plain text to AsrResultListener.
 * setTitleLan must be called before initData runs, because with an empty lanType initData returns
 * without creating the recognizer, and touches then only update the title and wave view. The
 * recognizer's audio service is unbound in onDestroy.
 */
package m.xz.chinesetranslator.dialog;

import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import jaygoo.widget.wlv.WaveLineView;

import m.xz.chinesetranslator.R;
import m.xz.chinesetranslator.bean.OneSpeedResultBean;
import m.xz.chinesetranslator.extend.MyQCloudOneSentenceRecognizer;
import m.xz.chinesetranslator.extend.MyQCloudOneSentenceRecognizerListener;
import m.xz.universal.base.BaseDialog;
import m.xz.universal.utils.ScreenUtils;

public class SpeechDialog extends BaseDialog {

    private TextView tvTitle;
    private WaveLineView waveLineView;
    private RelativeLayout rlStartSpeed;
    private String lanType;
    private AsrResultListener asrResultListener;

    private static final String appid = "YOUR_APP_ID";
    private static final String secretId = "YOUR_SECRET_ID";
    private static final String secretKey = "YOUR_SECRET_KEY";
    private MyQCloudOneSentenceRecognizer recognizer;

    @Override
    protected int setLayoutId() {
        return R.layout.dialog_speech;
    }

    @Override
    protected void initData() {
        if (TextUtils.isEmpty(lanType)) {
            return;
        }
        // speechdialog_text2 is a format string with one slot for the language name, and the same
        // title is restored when the finger is released.
        String title = String.format(getString(R.string.speechdialog_text2), lanType);
        tvTitle.setText(title);

        recognizer = new MyQCloudOneSentenceRecognizer(getActivity(), appid, secretId, secretKey);
        recognizer.setCallback(new MyQCloudOneSentenceRecognizerListener() {
            @Override
            public void didStartRecord() {
                Log.e("aaa", "1111");
            }

            @Override
            public void didStopRecord() {
                Log.e("aaa", "2222");
            }

            @Override
            public void recognizeResult(MyQCloudOneSentenceRecognizer recognizer, String oneResult, Exception error) {
                // The dialog closes on every callback, with or without an error, before any
                // parsing is tried.
                dismissAllowingStateLoss();
                if (asrResultListener != null) {
                    try {
                        OneSpeedResultBean oneSpeedResultBean = new Gson().fromJson(oneResult, OneSpeedResultBean.class);
                        // A null bean or a missing Response ends here with nothing reported.
                        // Malformed JSON throws and is caught below, so the listener also hears
                        // nothing in that case.
                        if (oneSpeedResultBean == null || oneSpeedResultBean.getResponse() == null) {
                            return;
                        }
                        // Only the Result text is passed on; the request id, word data and
                        // duration are dropped.
                        asrResultListener.result(oneSpeedResultBean.getResponse().getResult());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    @Override
    protected void initView(View view) {
        waveLineView = view.findViewById(R.id.waveLineView);
        tvTitle = view.findViewById(R.id.tv_speech_dialog_title);
        rlStartSpeed = view.findViewById(R.id.rl_start_speed);
    }

    @Override
    protected void setListener() {
        // Returning true consumes the DOWN event, which is needed for this view to receive the
        // matching UP or CANCEL.
        rlStartSpeed.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                waveLineView.k();
                String title = String.format(getString(R.string.speechdialog_text1), lanType);
                tvTitle.setText(title);
                if (recognizer != null) {
                    try {
                        // The model is chosen by comparing lanType with the lan_dialog_1_1 string:
                        // an exact match uses "16k_zh" and any other value uses "16k_en".
                        recognizer.setDefaultParams(0, 0, 0, 1, getString(R.string.lan_dialog_1_1).equals(lanType) ? "16k_zh" : "16k_en");
                        recognizer.recognizeWithRecorder();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                // UP and CANCEL are handled the same way, so an interrupted gesture still stops
                // recording and resets the title.
                waveLineView.m();
                String title = String.format(getString(R.string.speechdialog_text2), lanType);
                tvTitle.setText(title);
                if (recognizer != null) {
                    recognizer.stopRecognizeWithRecorder();
                }
            }
            return true;
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        waveLineView.i();
        // recognizer stays null when lanType was empty, so it is checked before unbinding.
        if (recognizer != null) {
            recognizer.unBindAudioAudioService();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        waveLineView.m();
        waveLineView.f();
    }

    @Override
    public void onResume() {
        super.onResume();
        waveLineView.h();
    }

    public void setTitleLan(String lan) {
        lanType = lan;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mWindow != null && mActivity != null) {
            mWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            mWindow.setWindowAnimations(R.style.BottomAnimation);
            mWindow.setBackgroundDrawable(mActivity.getDrawable(R.color.transparent));
            // Both sides are derived from the screen width. Example: a 1080 px wide screen gives a
            // 918 x 648 px window.
            mWindow.setLayout((int) (ScreenUtils.getScreenWidth(mActivity) * 0.85), (int) (ScreenUtils.getScreenWidth(mActivity) * 0.6));
        }
    }

    public interface AsrResultListener {
        void result(String result);
    }

    public void setOnAsrListener(AsrResultListener listener) {
        this.asrResultListener = listener;
    }
}
