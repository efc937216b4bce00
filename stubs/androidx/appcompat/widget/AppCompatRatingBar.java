package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Stand-in for androidx AppCompatRatingBar: the framework's RatingBar.
 */
public class AppCompatRatingBar extends RatingBar {

    public AppCompatRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
