package app.decorations;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.talrerel.osmose.android.util.recycler.RecyclerAdapter;

import listitems.AbstractListItem;

import java.util.HashSet;
import java.util.Set;

/**
 * Superclass for decorations of Recycler Views that exclude a set of layout resources.
 */
@SuppressWarnings("WeakerAccess")
public abstract class LayoutExcludingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Refreshed from the parent on every getItemOffsets and onDraw call. Until the first call it
     * is null, so nothing is decorated. A parent adapter that is not a RecyclerAdapter makes the
     * cast throw.
     */
    @Nullable public RecyclerAdapter adapter;
    /**
     * Layout resource ids whose items get no decoration. When the set is empty, every item is
     * decorated.
     */
    @NonNull public final Set<Integer> excludedLayoutRes = new HashSet<>();

    /**
     * Tells if the decoration should be applied or not depending on the current item's layout
     * resource identifier and the listed excluded ones.
     *
     * @param position The supposedly decorated item's position.
     * @return {@code true} if it should be, false if it shouldn't.
     */
    public boolean shouldDecorate(final int position) {
        if (adapter == null) { return false; }

        final @Nullable AbstractListItem<?> item = adapter.getItem(position);
        // An item that cannot be resolved is never decorated.
        return item != null && !excludedLayoutRes.contains(item.getLayoutRes());
    }

    /* RecyclerView.ItemDecoration */

    @Override
    public void getItemOffsets(
            @NonNull Rect outRect, @NonNull View view,
            @NonNull RecyclerView parent, @NonNull RecyclerView.State state
    ) {
        super.getItemOffsets(outRect, view, parent, state);
        // Subclasses call super first, so the adapter is current before they call shouldDecorate.
        adapter = (RecyclerAdapter) parent.getAdapter();
    }

    @CallSuper @Override
    public void onDraw(
            @NonNull Canvas canvas,
            @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state
    ) {
        super.onDraw(canvas, parent, state);
        adapter = (RecyclerAdapter) parent.getAdapter();
    }
}
