package app.decorations;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talrerel.osmose.android.util.AnimationDuration;
import com.talrerel.osmose.android.util.AnimationType;
import com.talrerel.osmose.android.util.recycler.RecyclerAdapter;

import helpers.ViewAnimator;
import helpers.ViewUtils;

/**
 * List listener of recycler adapter emitted when it content comes or leaves emptiness. It
 * allows to swap a RecyclerView and its empty view by listening to this event.
 */
public final class FadeSwapListener implements RecyclerAdapter.RecyclerEmptyListener {
    public final View emptyView;
    public final RecyclerView recycler;

    /* Life cycle. */

    /**
     * Constructor.
     *
     * @param emptyView The empty view.
     * @param recycler The recycler view.
     */
    public FadeSwapListener(final View emptyView, final RecyclerView recycler) {
        this.emptyView = emptyView;
        this.recycler = recycler;
    }

    /* RecyclerAdapter.RecyclerEmptyListener */

    @Override
    public void onEmptyChanged(final boolean isEmpty) {
        View finalEmpty = emptyView;
        RecyclerView finalRecycler = recycler;
        // When the list is empty, the empty view fades in and the recycler fades out. Otherwise
        // the reverse happens.
        ViewAnimator emptyAnimator = ViewAnimator.factory.animate(
                finalEmpty, isEmpty ? AnimationType.ALPHA_IN : AnimationType.ALPHA_OUT
        );
        // When items arrive, any running animation on the empty view is cancelled and its fade out
        // is instant. This keeps it from staying visible over the list.
        if (!isEmpty) {
            ViewUtils.cancelAnimations(finalEmpty);
            emptyAnimator.setDuration(AnimationDuration.INSTANT);
        }
        emptyAnimator.start();

        ViewAnimator recyclerAnimator = ViewAnimator.factory.animate(
                finalRecycler, isEmpty ? AnimationType.ALPHA_OUT : AnimationType.ALPHA_IN
        );
        // Only the recycler animator is forced. The empty view animator is not.
        recyclerAnimator.force = true;
        recyclerAnimator.start();
    }
}
