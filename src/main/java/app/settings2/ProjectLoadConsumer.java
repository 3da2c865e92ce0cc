/*
 * An RxJava consumer bound to a ChooserController. With mode 0 it receives a project id and asks
 * the controller to load that project. With any other mode it receives a Throwable and shows the
 * message of a failure Result on the owner's activity.
 */
package app.settings2;

import com.talrerel.osmose.android.activities.BaseActivity;
import errors.Result;
import oi.Intrinsics;
import io.reactivex.rxjava3.functions.Consumer;

public final class ProjectLoadConsumer implements Consumer {
    public final int mode;
    public final ChooserController owner;

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                {
                    ChooserController owner = this.owner;
                    Long id = (Long) obj;
                    // The id is checked for null before loadProject receives it.
                    Intrinsics.checkNotNull(id);
                    ChooserController.loadProject(owner, id);
                    return;
                }
            default:
                {
                    CatalogScreen owner = this.owner;
                    Throwable throwable = (Throwable) obj;
                    BaseActivity activity = owner.activity;
                    Intrinsics.checkNotNull(activity);
                    Result.ResultWrapperCompanion factory = Result.ResultFactory;
                    activity.showMessage(factory.failure(throwable).error.getMessage());
                    return;
                }
        }
    }

    public ProjectLoadConsumer(ChooserController chooserController, int mode) {
        this.mode = mode;
        this.owner = chooserController;
    }
}
