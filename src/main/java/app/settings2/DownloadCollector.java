/*
 * An RxJava consumer that appends each emitted item to a shared list. With mode 0 it casts items
 * to Project, and with any other mode it casts them to ProjectRecapView. The list given to the
 * constructor is the one filled, so the caller that keeps it sees every item added.
 */
package app.settings2;

import com.talrerel.osmose.core.model.objects.runtime.Project;
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView;
import java.util.ArrayList;
import io.reactivex.rxjava3.functions.Consumer;

public final class DownloadCollector implements Consumer {
    /**
     * Held by reference; items go into the caller's own list.
     */
    public final ArrayList collected;
    public final int mode;

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                {
                    ArrayList downloadedProjects = this.collected;
                    Project project = (Project) obj;
                    downloadedProjects.add(project);
                    return;
                }
            default:
                {
                    ArrayList downloadedConfigs = this.collected;
                    ProjectRecapView view = (ProjectRecapView) obj;
                    downloadedConfigs.add(view);
                    return;
                }
        }
    }

    public DownloadCollector(ArrayList arrayList, int mode) {
        this.mode = mode;
        this.collected = arrayList;
    }
}
