/*
 * RxJava Consumer whose kind selects how accept treats its argument for a
 * ChooserConfigurableTargets screen. Kind 0 takes a List of ConfigurableTarget and hands wrapped
 * items to the targets adapter. Any other kind takes a Throwable and shows the message derived
 * from it. An argument of the wrong type throws ClassCastException.
 */
package chooser;

import adapters.TargetsAdapter;

import collections.IterableSizes;
import collections.ListCopies;

import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content.ChooserConfigurableTargets;
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurableTarget;

import errors.ErrorDisplay;
import errors.ErrorMessage;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public final class ChooserTargetsConsumer implements Consumer {

    public final int kind;
    public final ChooserConfigurableTargets chooser;

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                {
                    ChooserConfigurableTargets chooser = this.chooser;
                    Iterable iterable = (List) obj;
                    TargetsAdapter adapter = ChooserConfigurableTargets.getTargetsAdapter(chooser);
                    // With no adapter yet, the targets are dropped and nothing is posted.
                    if (adapter != null) {
                        // The capacity hint comes from IterableSizes.sizeOrDefault with 10 as the
                        // fallback; the list still grows past it.
                        ArrayList list = new ArrayList<>(IterableSizes.sizeOrDefault(iterable, 10));
                        for (ConfigurableTarget target : (Iterable<ConfigurableTarget>) iterable) {
                            list.add(adapter.new TargetItem(target));
                        }
                        // The posted lambda captures the copied list, not the working one, and
                        // setTargets runs later through the recycler view's queue rather than
                        // inside accept.
                        List items = ListCopies.copy(list);
                        adapter.recyclerView.post(() -> adapter.setTargets(items));
                    }
                    return;
                }
            default:
                {
                    ChooserConfigurableTargets chooser = this.chooser;
                    Throwable throwable = (Throwable) obj;
                    ErrorDisplay errorDisplay = ChooserConfigurableTargets.getErrorDisplay(chooser);
                    ErrorMessage.Companion companion = ErrorMessage.Companion;
                    errorDisplay.show(companion.fromThrowable(throwable).message);
                    return;
                }
        }
    }

    public ChooserTargetsConsumer(ChooserConfigurableTargets chooserConfigurableTargets, int i2) {
        this.kind = i2;
        this.chooser = chooserConfigurableTargets;
    }
}
