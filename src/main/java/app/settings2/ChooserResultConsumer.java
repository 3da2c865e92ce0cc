/*
 * An RxJava consumer that handles both outcomes of a chooser load for a ChooserController: mode 0
 * receives a PartChooser.Result and any other mode receives a Throwable. On success it copies the
 * current selection label into the view-model state and posts a UI step. It then stores the chosen
 * selection and shows it in the bound view, and may open the first module. On failure it shows the
 * error message and clears the progress flag. Both paths end by calling afterLoad.
 */
package app.settings2;

import android.app.Activity;

import app.configuration.PartChooser;
import errors.Result;
import app.views.ChooserViewModel;
import app.views.SelectionView;
import com.talrerel.osmose.android.activities.BaseActivity;
import io.reactivex.rxjava3.functions.Consumer;
import kotlin.jvm.functions.Function0;
import oi.Intrinsics;

public final class ChooserResultConsumer implements Consumer {
    public final Function0 afterLoad;
    public final int mode;
    public final ChooserController owner;

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                {
                    ChooserController owner = this.owner;
                    Function0 afterLoad = this.afterLoad;
                    PartChooser.Result chooserResult = (PartChooser.Result) obj;
                    // The label comes from getSelection before the result's selection is written
                    // into state below; a null selection gives a null label.
                    PartChooser.Selection selection = ChooserController.getSelection(owner);
                    String label = selection == null ? null : selection.label;
                    owner.getState().selectionLabel = label;
                    Activity activity = owner.activity;
                    Intrinsics.checkNotNull(activity);
                    // ViewRunnable mode 3 falls into its default branch, which calls
                    // openCurrentSectionsInUi on the UI thread.
                    activity.runOnUiThread(new ViewRunnable(owner, 3));
                    // With several targets the map is rebuilt: it is cleared, then every id in the
                    // result maps to the same selection, so a duplicate id just overwrites its
                    // entry.
                    if (owner.hasMultipleTargets()) {
                        ChooserViewModel.State state = owner.getState();
                        state.selectionsById.clear();
                        for (Number number : chooserResult.ids) {
                            long longValue = number.longValue();
                            state.selectionsById.put(longValue, chooserResult.selection);
                        }
                        state.kind = chooserResult.kind;
                    } else {
                        ChooserViewModel.State state = owner.getState();
                        state.selection = chooserResult.selection;
                        state.kind = chooserResult.kind;
                    }
                    // Only a bound view is updated, and checkNotNull then requires getSelection to
                    // be non-null whenever a view exists.
                    SelectionView view = ChooserController.getViewHolder(owner).view;
                    if (view != null) {
                        PartChooser.Selection currentSelection = ChooserController.getSelection(owner);
                        Intrinsics.checkNotNull(currentSelection);
                        view.showSelection(currentSelection);
                    }
                    // Auto-opening needs both an attached controller and the openOnLoad flag.
                    if (owner.attached && owner.getState().openOnLoad) {
                        ChooserController.openFirstModule(owner);
                    }
                    // afterLoad runs last, after state and view have been updated.
                    afterLoad.invoke();
                    return;
                }
            default:
                {
                    ChooserController owner = this.owner;
                    Function0 afterLoad = this.afterLoad;
                    Throwable throwable = (Throwable) obj;
                    BaseActivity activity = owner.activity;
                    Intrinsics.checkNotNull(activity);
                    Result.ResultWrapperCompanion factory = Result.ResultFactory;
                    activity.showMessage(factory.error(throwable).error.getMessage());
                    // Progress is marked inactive because the load ended with an error instead of
                    // a result.
                    owner.getState().progress.active = false;
                    afterLoad.invoke();
                    return;
                }
        }
    }

    public ChooserResultConsumer(ChooserController chooserController, Function0 function0, int mode) {
        this.mode = mode;
        this.owner = chooserController;
        this.afterLoad = function0;
    }
}
