package androidx.fragment.app;

/**
 * Stand-in for androidx FragmentManager, over the activity's framework FragmentManager.
 */
public class FragmentManager {

    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    // begins a transaction
    public FragmentTransaction i() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
