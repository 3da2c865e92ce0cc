package app.decorations;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds {@link RecyclerView} items a {@code spacing} value of padding on their edges. A padding
 * wouldn't make the same visual result because padding would add colour to padding. This results
 * on an uncoloured spacing border of {@code spacing} value.
 */
@SuppressWarnings("WeakerAccess")
public class SpacingItemDecoration extends LayoutExcludingDecoration {
    /**
     * The same offset is applied on each enabled edge. For example, spacing 8 with all edges
     * enabled puts 16 between two adjacent decorated items.
     */
    public final int spacing;
    public boolean top = true;
    public boolean bottom = true;
    public boolean left = true;
    public boolean right = true;

    /* Life cycle. */

    public SpacingItemDecoration(final int spacing) {
        new Paint(-1);
        this.spacing = spacing;
    }

    /* RecyclerView.ItemDecoration */

    @Override
    public void getItemOffsets(
            @NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state
    ) {
        // Must run first so the adapter is refreshed before shouldDecorate reads it.
        super.getItemOffsets(outRect, view, parent, state);
        if (shouldDecorate(parent.getChildAdapterPosition(view))) {
            // Disabled edges and excluded items keep the offsets left by super.
            if (left) { outRect.left = spacing; }
            if (right) { outRect.right = spacing; }
            if (top) { outRect.top = spacing; }
            if (bottom) { outRect.bottom = spacing; }
        }
    }

    @CallSuper @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
    }
}
