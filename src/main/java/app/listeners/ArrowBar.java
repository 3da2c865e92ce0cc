/*
 * Builds a horizontal row of two image buttons, previous then next, whose clicks reach one
 * ArrowListener through an ArrowClickListener made for each button.
 */
package app.listeners;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * A bar with a "previous" and a "next" arrow, which report to its listener.
 */
public class ArrowBar extends LinearLayout {

    public interface ArrowListener {
        void onNext();

        void onPrevious();
    }

    public ArrowBar(final Context context, final ArrowListener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        final ImageButton previous = new ImageButton(context);
        previous.setImageResource(android.R.drawable.ic_media_previous);
        previous.setOnClickListener(new ArrowClickListener(listener, 1));
        final ImageButton next = new ImageButton(context);
        next.setImageResource(android.R.drawable.ic_media_next);
        next.setOnClickListener(new ArrowClickListener(listener, 0));
        // With the horizontal orientation set above, adding previous first places it before next
        // in the row.
        addView(previous);
        addView(next);
    }
}
