/*
 * Receives the result or the error of a catalog or slide request and hands it to the home screen
 * held by owner; which one it does depends on the branch fixed at construction. Branches 0, 2 and
 * 4 show a throwable as a message, and the default branch does the same through a different
 * factory method. Branches 1 and 3 take a CatalogItem and post a CatalogItemRunnable to the UI
 * thread. Branch 5 appends a HomeSlide to the controller's slide list. The expected value type
 * depends on the branch, so a mismatched value fails with a ClassCastException.
 */
package app.settings2;

import android.app.Activity;

import com.talrerel.osmose.android.activities.ActivityHost;
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem;
import com.talrerel.osmose.core.model.objects.server.HomeSlide;
import io.reactivex.rxjava3.functions.Consumer;
import errors.Result;

import java.util.List;

public final class CatalogHandler implements Consumer {
    public final int branch;
    public final HomeController owner;

    /**
     * Every case of the switch stores the same controller, so the branch number only changes what
     * accept does, not the object's state.
     */
    public CatalogHandler(HomeController homeController, int branch) {
        this.branch = branch;
        switch (branch) {
            case 1:
                this.owner = homeController;
                return;
            case 2:
                this.owner = homeController;
                return;
            case 3:
                this.owner = homeController;
                return;
            case 4:
                this.owner = homeController;
                return;
            case 5:
                this.owner = homeController;
                return;
            case 6:
                this.owner = homeController;
                return;
            default:
                this.owner = homeController;
                return;
        }
    }

    @Override
    public final void accept(Object value) {
        // The branch decides how the untyped value is cast: a Throwable for 0, 2, 4 and the
        // default, a CatalogItem for 1 and 3, and a HomeSlide for 5.
        switch (this.branch) {
            case 0:
                Throwable throwable = (Throwable) value;
                ActivityHost activityHost = this.owner.activity;
                Result.ResultWrapperCompanion companion = Result.ResultFactory;
                // The throwable is wrapped by Result.ResultFactory.error and the wrapper's value
                // is shown on the host activity.
                activityHost.showMessage(companion.error(throwable).value);
                return;
            case 1:
                HomeController homeController = this.owner;
                CatalogItem catalogItem = (CatalogItem) value;
                Activity activity = homeController.activity;
                // The launch is posted through runOnUiThread so that it runs on the main thread
                // even when this consumer is called from a background scheduler. Branch 1 passes 0
                // to the runnable.
                activity.runOnUiThread(new CatalogItemRunnable(homeController, catalogItem, 0));
                return;
            case 2:
                Throwable throwable2 = (Throwable) value;
                ActivityHost activityHost2 = this.owner.activity;
                Result.ResultWrapperCompanion companion2 = Result.ResultFactory;
                activityHost2.showMessage(companion2.error(throwable2).value);
                return;
            case 3:
                HomeController homeController2 = this.owner;
                CatalogItem catalogItem2 = (CatalogItem) value;
                Activity activity2 = homeController2.activity;
                // Branch 3 passes 1 to the runnable, which launches the catalog screen in the same
                // way as branch 0 does.
                activity2.runOnUiThread(new CatalogItemRunnable(homeController2, catalogItem2, 1));
                return;
            case 4:
                Throwable throwable3 = (Throwable) value;
                ActivityHost activityHost3 = this.owner.activity;
                Result.ResultWrapperCompanion companion3 = Result.ResultFactory;
                activityHost3.showMessage(companion3.error(throwable3).value);
                return;
            case 5:
                HomeController homeController3 = this.owner;
                HomeSlide homeSlide = (HomeSlide) value;
                // The slide is added in place to the list held by the controller's buttons, so
                // later readers of slides see it at the end.
                List<HomeSlide> list = homeController3.getButtons().slides;
                list.add(homeSlide);
                return;
            default:
                Throwable throwable4 = (Throwable) value;
                ActivityHost activityHost4 = this.owner.activity;
                Result.ResultWrapperCompanion companion4 = Result.ResultFactory;
                // The default branch wraps the throwable with failure instead of error before
                // showing it.
                activityHost4.showMessage(companion4.failure(throwable4).value);
                return;
        }
    }
}
