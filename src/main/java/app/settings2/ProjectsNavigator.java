/*
 * An RxJava Action that asks the owner's activity to refresh the PROJECTS section. Mode 0 does
 * only that. Any other mode first resets the controller's pending task to null and then does the
 * same refresh.
 */
package app.settings2;

import app.configurator3.AppNavigation;
import com.talrerel.osmose.android.activities.BaseActivity;
import oi.Intrinsics;
import io.reactivex.rxjava3.functions.Action;

public final class ProjectsNavigator implements Action {
    public final int mode;
    public final ProjectController owner;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                {
                    CatalogScreen owner = this.owner;
                    BaseActivity activity = owner.activity;
                    Intrinsics.checkNotNull(activity);
                    // Both branches refresh the same section; they differ only in the pending-task
                    // reset.
                    activity.refreshSection(AppNavigation.Section.PROJECTS);
                    return;
                }
            default:
                {
                    ProjectController owner = this.owner;
                    ProjectController.setPendingTask(owner, null);
                    BaseActivity activity = owner.activity;
                    Intrinsics.checkNotNull(activity);
                    activity.refreshSection(AppNavigation.Section.PROJECTS);
                    return;
                }
        }
    }

    /**
     * mode 0 gives the plain refresh, and any other value adds the pending-task reset.
     */
    public ProjectsNavigator(ProjectController projectController, int mode) {
        this.mode = mode;
        this.owner = projectController;
    }
}
