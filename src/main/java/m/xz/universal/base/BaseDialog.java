/*
 * Template for dialog fragments: onCreateView stores the host activity, removes the title bar and
 * keeps the window when a dialog exists, inflates the subclass layout, then runs the three setup
 * hooks on the new view.
 */
package m.xz.universal.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog base: inflates setLayoutId(), then calls initView, initData and setListener in that order.
 */
public abstract class BaseDialog extends DialogFragment {

    protected Activity mActivity;
    /**
     * Set in onCreateView; stays null when the fragment runs without a dialog.
     */
    protected Window mWindow;

    protected abstract int setLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void setListener();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        if (getDialog() != null) {
            // A window feature has to be requested before the dialog's content is set, which is
            // why this happens in onCreateView.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            mWindow = getDialog().getWindow();
        }
        // attachToRoot is false because the fragment machinery adds the returned view itself.
        View view = inflater.inflate(setLayoutId(), container, false);
        initView(view);
        initData();
        setListener();
        return view;
    }
}
