package androidx.fragment.app;

/**
 * Stand-in for androidx DialogFragment: the framework's android.app.DialogFragment.
 */
public class DialogFragment extends android.app.DialogFragment {
}
