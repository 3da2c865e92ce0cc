/*
 * An RxJava consumer with three behaviours for a ProjectController, chosen by mode. Mode 0 takes a
 * project id, notifies each listener that the project changed and, when the app is initialized,
 * writes the id into the session. Mode 1 shows the message of a failure Result built from a
 * Throwable. Other modes build an error Result but set its message to the error_generic string
 * before showing it.
 */
package app.settings2;

import com.talrerel.osmose.android.stresslessconsumers.R;
import com.talrerel.osmose.android.activities.BaseActivity;
import app.configurator3.ConfiguratorApp;
import app.resources.ResourceStrings;
import errors.Result;
import app.views.ProjectListener;
import oi.Intrinsics;
import app.session.ProjectSession;
import io.reactivex.rxjava3.functions.Consumer;

public final class ProjectResultConsumer implements Consumer {
    public final int mode;
    public final ProjectController owner;

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                {
                    ProjectController owner = this.owner;
                    Long id = (Long) obj;
                    for (ProjectListener listener : ProjectController.getListenerHolder(owner).listeners) {
                        // Listeners hear onProjectChanged before the session id is updated.
                        listener.onProjectChanged();
                    }
                    ConfiguratorApp.Companion app = ConfiguratorApp.Companion;
                    // The session is written only when the app instance is initialized.
                    if (app.getInstance().isInitialized()) {
                        ProjectSession session = app.getInstance().getSession();
                        Intrinsics.checkNotNull(id);
                        session.setProjectId(id);
                    }
                    return;
                }
            case 1:
                {
                    CatalogScreen owner = this.owner;
                    Throwable throwable = (Throwable) obj;
                    BaseActivity activity = owner.activity;
                    Intrinsics.checkNotNull(activity);
                    Result.ResultWrapperCompanion factory = Result.ResultFactory;
                    // This branch shows the message as the failure Result provides it.
                    activity.showMessage(factory.failure(throwable).error.getMessage());
                    return;
                }
            default:
                {
                    CatalogScreen owner = this.owner;
                    Throwable throwable = (Throwable) obj;
                    BaseActivity activity = owner.activity;
                    Intrinsics.checkNotNull(activity);
                    Result.ResultWrapperCompanion factory = Result.ResultFactory;
                    Result result = factory.error(throwable);
                    // The generic text is read from the owner's string resources and set on the
                    // Result's error object, and that object's message is what gets shown.
                    String text = ResourceStrings.getFragmentString(owner, R.string.error_generic);
                    Result.ErrorCode message = result.error;
                    message.setMessage(text);
                    activity.showMessage(message.getMessage());
                    return;
                }
        }
    }

    public ProjectResultConsumer(ProjectController projectController, int mode) {
        this.mode = mode;
        this.owner = projectController;
    }
}
