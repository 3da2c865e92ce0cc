/*
 * Tests that a FadeSwapListener, set as the empty listener of a recycler adapter, swaps visibility
 * between an empty-state view and a list as the adapter's items change. A minimal Row list item
 * lets the adapter hold one entry. The main looper is idled after each update so the fades finish
 * before visibility and alpha are checked.
 */
package app.decorations;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talrerel.osmose.android.util.recycler.RecyclerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import adapters.ItemAdapter;
import listitems.AbstractListItem;
import viewholders.BaseViewHolder;

@RunWith(RobolectricTestRunner.class)
public class FadeSwapListenerTest {

    /**
     * This is the smallest list item the adapter accepts: a layout id of 1, a plain holder and no
     * binding, which is enough because no rows are ever laid out.
     */
    static final class Row extends AbstractListItem<String> {
        Row(String content) {
            super(content);
        }

        @Override
        protected int getLayoutResInternal() {
            return 1;
        }

        @Override
        protected BaseViewHolder createViewHolderInternal(ItemAdapter<?> adapter, View itemView) {
            return new BaseViewHolder(itemView);
        }

        @Override
        protected void bindViewHolderInternal(ItemAdapter<?> adapter, BaseViewHolder holder, int position, List<Object> payloads) {
        }
    }

    @Test
    public void theEmptyViewShowsOnlyWhileTheListIsEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        View empty = new View(context);
        RecyclerView list = new RecyclerView(context);
        // The adapter is never attached to the list; only its empty listener links the two views.
        RecyclerAdapter<Row> adapter = new RecyclerAdapter<Row>() {
        };
        adapter.setEmptyListener(new FadeSwapListener(empty, list));

        adapter.updateItems(Collections.singletonList(new Row("a")));
        // Two seconds of looper time lets the fade run to its end, so the checks below see the
        // final visibility and alpha.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        // The list returns to full opacity, not just to visible.
        assertEquals(1f, list.getAlpha(), 0f);

        adapter.updateItems(Collections.emptyList());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(1f, empty.getAlpha(), 0f);
        // INVISIBLE rather than GONE keeps the hidden list's space in the layout.
        assertEquals(View.INVISIBLE, list.getVisibility());
    }
}
