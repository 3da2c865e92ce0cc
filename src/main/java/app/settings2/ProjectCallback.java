/*
 * An RxJava consumer for project operations on a ProjectController, with one branch per mode. Mode
 * 0 turns a Throwable into an error Result tagged with the project and shows its message. Mode 1
 * receives the project's id, tells every listener the project was updated and, once the app is
 * initialized, stores the id in the session. Any other mode reports a failure Result in the same
 * way and then clears the controller's pending task.
 */
package app.settings2;

import com.talrerel.osmose.core.model.objects.runtime.Project;
import com.talrerel.osmose.android.activities.BaseActivity;
import io.reactivex.rxjava3.functions.Consumer;
import errors.Result;
import app.views.ProjectListener;
import app.session.ProjectSession;
import oi.Intrinsics;
import app.configurator3.ConfiguratorApp;

public final class ProjectCallback implements Consumer {
    public final int mode;
    public final ProjectController owner;
    public final Project project;

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                {
                    CatalogScreen owner = this.owner;
                    Project project = this.project;
                    Throwable throwable = (Throwable) obj;
                    BaseActivity activity = owner.activity;
                    Intrinsics.checkNotNull(activity);
                    Result.ResultWrapperCompanion factory = Result.ResultFactory;
                    Result result = factory.error(throwable);
                    // The project is attached to the result as a one-element list before the
                    // message is read.
                    result.add(java.util.Collections.singletonList(project));
                    activity.showMessage(result.error.getMessage());
                    return;
                }
            case 1:
                {
                    ProjectController owner = this.owner;
                    Project project = this.project;
                    Long id = (Long) obj;
                    // Listeners hear onProjectUpdated with the stored project before the session
                    // is touched.
                    for (ProjectListener listener : ProjectController.getListenerHolder(owner).listeners) {
                        listener.onProjectUpdated(project);
                    }
                    ConfiguratorApp.Companion app = ConfiguratorApp.Companion;
                    // The id reaches the session only when the app instance is initialized;
                    // otherwise only the listeners see the update.
                    if (app.getInstance().isInitialized()) {
                        ProjectSession session = app.getInstance().getSession();
                        Intrinsics.checkNotNull(id);
                        session.setProjectId(id);
                    }
                    return;
                }
            default:
                {
                    ProjectController owner = this.owner;
                    Project project = this.project;
                    Throwable throwable = (Throwable) obj;
                    BaseActivity activity = owner.activity;
                    Intrinsics.checkNotNull(activity);
                    Result.ResultWrapperCompanion factory = Result.ResultFactory;
                    // Unlike mode 0, this path builds the Result with failure instead of error.
                    Result result = factory.failure(throwable);
                    result.add(java.util.Collections.singletonList(project));
                    activity.showMessage(result.error.getMessage());
                    // The pending task is reset to null after the message is shown.
                    ProjectController.setPendingTask(owner, null);
                    return;
                }
        }
    }

    /**
     * mode picks the branch in accept; project is the one that every branch reports or announces.
     */
    public ProjectCallback(ProjectController projectController, Project project, int mode) {
        this.mode = mode;
        this.owner = projectController;
        this.project = project;
    }
}
