/*
 * An RxJava Action whose behaviour depends on kind: 0 does nothing, and any other value stores the
 * user-infos cache's current value back into that same cache.
 */
package app.export;

import app.catalog.search.AutologUser;
import app.database.tables.UserInfosCache;
import datalayer.DataLayerManager;
import io.reactivex.rxjava3.functions.Action;

public final class ExportTasks implements Action {
    /**
     * Shared instances; kind is the only state, so one instance can serve every caller.
     */
    public static final ExportTasks COMMIT = new ExportTasks(1);
    public static final ExportTasks NO_OP = new ExportTasks(0);
    public final int kind;

    public ExportTasks(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                return;
            default:
                {
                    int state = AutologUser.state;
                    UserInfosCache cache = DataLayerManager.Companion.userInfosCache();
                    cache.store(cache.current());
                    return;
                }
        }
    }
}
