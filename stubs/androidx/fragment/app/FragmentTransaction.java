package androidx.fragment.app;

import android.app.Fragment;

import androidx.lifecycle.Lifecycle;

/**
 * Stand-in for androidx FragmentTransaction, over a framework FragmentTransaction.
 */
public class FragmentTransaction {

    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    // adds the fragment to a container
    public FragmentTransaction b(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        transaction.add(fragment, tag);
        return this;
    }

    // hides the fragment
    public FragmentTransaction m(Fragment fragment) {
        transaction.hide(fragment);
        return this;
    }

    // shows the fragment
    public FragmentTransaction t(Fragment fragment) {
        transaction.show(fragment);
        return this;
    }

    // removes the fragment
    public FragmentTransaction o(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }

    // caps the fragment's lifecycle: framework fragments follow the activity, so one capped below
    // STARTED is kept hidden instead
    public FragmentTransaction r(Fragment fragment, Lifecycle.State state) {
        if (!state.isAtLeast(Lifecycle.State.STARTED)) {
            transaction.hide(fragment);
        }
        return this;
    }

    // commits
    public int h() {
        return transaction.commit();
    }
}
