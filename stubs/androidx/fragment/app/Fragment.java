package androidx.fragment.app;

/**
 * Stand-in for androidx Fragment: the framework's android.app.Fragment.
 */
public class Fragment extends android.app.Fragment {
}
