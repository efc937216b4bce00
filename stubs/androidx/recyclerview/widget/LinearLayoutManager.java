package androidx.recyclerview.widget;

import android.content.Context;

/**
 * Stand-in for androidx LinearLayoutManager: the RecyclerView stand-in always lays out vertically.
 */
public class LinearLayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
