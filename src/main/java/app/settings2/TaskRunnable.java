/*
 * Bundles several unrelated no-argument RxJava actions into one class. Each constructor stores its
 * argument as owner and fixes a branch number by the argument's type. run switches on that number
 * and casts owner back to that type. The actions cover selecting the first home slide, opening the
 * app, refreshing the cart section and stopping cache sync. They also add furniture to the cart,
 * call a form or dispose a subscription. The last one, for Projects, reloads project ids from the
 * database.
 */
package app.settings2;

import android.app.Activity;
import android.os.RemoteException;

import com.talrerel.osmose.android.activities.BaseActivity;
import com.talrerel.osmose.android.activities.fragments.home.HomeFragment;
import com.talrerel.osmose.android.services.CacheService;
import com.talrerel.osmose.android.util.AppOpeningManager;
import app.configurator3.AppNavigation;
import app.configurator3.ConfiguratorApp;
import datalayer.DbCursor;
import io.reactivex.rxjava3.disposables.Disposable;
import app.export.ScreenshotScriptController;
import app.export.ScriptStepAction;
import functional.FormData;
import io.reactivex.rxjava3.functions.Action;
import app.configuration3.Projects;
import app.quotes.QuoteManagerKey;
import aidl.ServiceApi;
import util.CharUtil;

import java.util.ArrayList;
import java.util.List;

public final class TaskRunnable implements Action {
    public final int branch;
    public final Object owner;

    /**
     * Branch numbers follow the constructor used, not the order of declaration: Activity is 5,
     * HomeFragment 3, CacheService 4, and so on.
     */
    public TaskRunnable(Activity activity) {
        this.branch = 5;
        this.owner = activity;
    }

    public TaskRunnable(HomeFragment homeFragment) {
        this.branch = 3;
        this.owner = homeFragment;
    }

    public TaskRunnable(CacheService cacheService) {
        this.branch = 4;
        this.owner = cacheService;
    }

    public TaskRunnable(FormData formData) {
        this.branch = 8;
        this.owner = formData;
    }

    public TaskRunnable(ScreenshotScriptController screenshotScriptController) {
        this.branch = 6;
        this.owner = screenshotScriptController;
    }

    public TaskRunnable(List list) {
        this.branch = 7;
        this.owner = list;
    }

    public TaskRunnable(Disposable disposable) {
        this.branch = 9;
        this.owner = disposable;
    }

    public TaskRunnable(SettingsController settingsController) {
        this.branch = 1;
        this.owner = settingsController;
    }

    public TaskRunnable(HomeController homeController) {
        this.branch = 0;
        this.owner = homeController;
    }

    public TaskRunnable(QuoteManagerKey quoteManagerKey) {
        this.branch = 2;
        this.owner = quoteManagerKey;
    }

    public TaskRunnable(Projects projects) {
        this.branch = 10;
        this.owner = projects;
    }

    @Override
    public final void run() {
        // The cast in each case matches the constructor that set the branch, so the owner's type
        // and the branch always agree.
        switch (this.branch) {
            case 0:
                HomeController homeController = (HomeController) this.owner;
                // When slides is empty the selection is left as it was, but the listeners are
                // refreshed in both cases.
                if (!homeController.getButtons().slides.isEmpty()) {
                    homeController.getButtons().selectedSlide = homeController.getButtons().slides.get(0);
                }
                homeController.refreshListeners();
                return;
            case 1:
                SettingsController settingsController = (SettingsController) this.owner;
                AppOpeningManager.Companion companion = AppOpeningManager.companion;
                BaseActivity activityHost = settingsController.activity;
                companion.open(activityHost);
                return;
            case 2:
                QuoteManagerKey quoteManagerKey = (QuoteManagerKey) this.owner;
                BaseActivity activityHost2 = quoteManagerKey.activity;
                activityHost2.refreshSection(AppNavigation.Section.CART);
                return;
            case 3:
                HomeFragment homeFragment = (HomeFragment) this.owner;
                HomeFragment.refreshView(homeFragment);
                return;
            case 4:
                CacheService cacheService = (CacheService) this.owner;
                // The binder is checked for null before use. A RemoteException from
                // stopSync(false) is caught and ends the action without rethrowing.
                if (CacheService.getBinder(cacheService) != null) {
                    try {
                        ServiceApi binder = CacheService.getBinder(cacheService);
                        binder.stopSync(false);
                        return;
                    } catch (RemoteException ignored) {
                        return;
                    }
                } else {
                    return;
                }
            case 5:
                Activity activity = (Activity) this.owner;
                // The work is posted to the activity's UI thread instead of running on the calling
                // thread.
                activity.runOnUiThread(new androidx.constraintlayout.helper.widget.a_2(activity));
                return;
            case 6:
                ScreenshotScriptController screenshotScriptController = (ScreenshotScriptController) this.owner;
                // The step action is built with the controller itself, so the controller reports a
                // step that refers back to it.
                screenshotScriptController.report(new ScriptStepAction(screenshotScriptController));
                return;
            case 7:
                List list = (List) this.owner;
                ConfiguratorApp.Companion companion2 = ConfiguratorApp.companion;
                // The list is added to the cart only when the app configuration is ready;
                // otherwise the call does nothing and the list is dropped.
                if (companion2.getConfiguration().isReady()) {
                    companion2.getAppImplementation().getCart().addFurnitures(list);
                    return;
                }
                return;
            case 8:
                FormData formData = (FormData) this.owner;
                // A null form is skipped without error.
                if (formData != null) {
                    formData.call();
                    return;
                }
                return;
            case 9:
                ((Disposable) this.owner).dispose();
                return;
            default:
                Projects projects = (Projects) this.owner;
                Projects.Companion companion3 = Projects.companion;
                ArrayList arrayList = new ArrayList();
                // The query runs on the projects database and the cursor is read row by row into
                // arrayList.
                DbCursor cursor = projects.getDatabase().query();
                try {
                    // The first column of every row is read. An empty result leaves the id list
                    // empty, and null values are skipped.
                    while (cursor.moveToNext()) {
                        Number number = cursor.getLongOrNull(0);
                        if (number != null) {
                            arrayList.add(Long.valueOf(number.longValue()));
                        }
                    }
                } catch (Throwable throwable) {
                    // On any failure while reading, the cursor is closed with the throwable and
                    // the throwable is rethrown, so setIds is not called.
                    CharUtil.closeWith(cursor, throwable);
                    throw throwable;
                }
                // On success the cursor is closed with null before the ids are handed on.
                CharUtil.closeWith(cursor, null);
                // setIds receives every non-null id returned by the query.
                projects.setIds(arrayList);
                return;
        }
    }
}
