/*
 * Opens the catalog screen for one CatalogItem from the home controller's activity. It is built by
 * CatalogHandler and posted to the UI thread, and run passes the stored activity and item to
 * CatalogActivity's companion launcher.
 */
package app.settings2;

import com.talrerel.osmose.android.activities.ActivityHost;
import com.talrerel.osmose.android.activities.CatalogActivity;
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem;

public final class CatalogItemRunnable implements Runnable {
    public final int branch;
    public final CatalogItem item;
    public final HomeController owner;

    public CatalogItemRunnable(HomeController homeController, CatalogItem catalogItem, int branch) {
        this.branch = branch;
        this.owner = homeController;
        this.item = catalogItem;
    }

    @Override
    public final void run() {
        // Both branches take the same steps, so the branch value given by the caller does not
        // change the result.
        switch (this.branch) {
            case 0:
                HomeController homeController = this.owner;
                CatalogItem catalogItem = this.item;
                CatalogActivity.Companion companion = CatalogActivity.companion;
                ActivityHost activityHost = homeController.activity;
                companion.launch(activityHost, catalogItem);
                return;
            default:
                HomeController homeController2 = this.owner;
                CatalogItem catalogItem2 = this.item;
                CatalogActivity.Companion companion2 = CatalogActivity.companion;
                ActivityHost activityHost2 = homeController2.activity;
                companion2.launch(activityHost2, catalogItem2);
                return;
        }
    }
}
