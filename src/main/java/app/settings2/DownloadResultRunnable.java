/*
 * An RxJava Action that carries a download result to one of two owners, chosen by which
 * constructor built it. Mode 0 hands a list of projects to a ProjectController, applying them as
 * downloaded or local data depending on the online flag. It then refreshes the view and tells each
 * listener. Mode 1 wraps a server diff configuration map in a DiffConfigurationTask and runs it
 * inside a transaction on the cache's database.
 */
package app.settings2;

import java.util.ArrayList;
import java.util.Map;

import app.database.tables.DiffConfigurationTask;
import app.database.tables.UserInfosCache;
import app.views.ProjectListener;
import io.reactivex.rxjava3.functions.Action;

public final class DownloadResultRunnable implements Action {
    public final int mode;
    public final Object owner;
    public final boolean online;
    public final Object results;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                {
                    ProjectController owner = (ProjectController) this.owner;
                    boolean online = this.online;
                    ArrayList downloadedProjects = (ArrayList) this.results;
                    // A detached controller ignores the result: nothing is applied and no listener
                    // is notified.
                    if (owner.attached) {
                        if (online) {
                            ProjectController.applyDownloadedProjects(owner, downloadedProjects);
                        } else {
                            ProjectController.applyLocalProjects(owner, downloadedProjects);
                        }
                        owner.refreshView();
                        // Listeners are told only after the view refresh, and each receives the
                        // same online flag.
                        for (ProjectListener listener : ProjectController.getListenerHolder(owner).listeners) {
                            listener.onProjectsFetched(online);
                        }
                    }
                    return;
                }
            default:
                {
                    UserInfosCache cache = (UserInfosCache) this.owner;
                    boolean online = this.online;
                    Map serverDiffConfiguration = (Map) this.results;
                    DiffConfigurationTask task = new DiffConfigurationTask(cache, online, serverDiffConfiguration);
                    // The task runs through runInTransaction on the cache's database, so its work
                    // is done as one transaction.
                    cache.database.runInTransaction(task);
                    return;
                }
        }
    }

    /**
     * Sets mode 0, so run treats owner as a ProjectController and results as an ArrayList.
     */
    public DownloadResultRunnable(ProjectController projectController, boolean online, ArrayList arrayList) {
        this.mode = 0;
        this.owner = projectController;
        this.online = online;
        this.results = arrayList;
    }

    /**
     * Sets mode 1, so run treats owner as a UserInfosCache and results as a Map.
     */
    public DownloadResultRunnable(UserInfosCache userInfosCache, boolean online, Map map) {
        this.mode = 1;
        this.owner = userInfosCache;
        this.online = online;
        this.results = map;
    }
}
