/*
 * Loads a furniture Configuration into the datasheet fragment and builds the list of description
 * entries it shows. Branch 0 starts the flow: it either hands the configuration to a project
 * download task or passes it straight to branch 3. Branches 1 and 2 report errors through the
 * fragment. The default branch, reached as 3, stores the configuration and reorders the server
 * tabs. It then turns each tab into numbered TabEntry rows in the fragment state and notifies the
 * fragment's listeners. The fragment's state and observers are shared across these branches.
 */
package app.settings2;

import com.talrerel.osmose.android.activities.ActivityHost;
import com.talrerel.osmose.core.model.enums.furniture.FurnitureDescTabs;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.Furniture;
import com.talrerel.osmose.core.model.objects.server.PredefinedProject;
import app.configuration2.DisposableManager;
import configuration.ProjectDownloads;
import description.DescriptionAdapter;
import io.reactivex.rxjava3.functions.Consumer;
import listeners.Listener;
import errors.Result;

import java.util.List;
import java.util.Objects;

public final class ConfigurationHandler implements Consumer {
    public final int branch;
    public final DatasheetFragment owner;

    @Override
    public final void accept(Object value) {
        switch (this.branch) {
            case 0: {
                Configuration configuration = (Configuration) value;
                DisposableManager disposables = this.owner.loader;
                // The follow-up handlers share this fragment: branch 2 reports a download failure
                // and branch 3 builds the entries from the resulting configuration.
                ConfigurationHandler onError = new ConfigurationHandler(this.owner, 2);
                ConfigurationHandler onSuccess = new ConfigurationHandler(this.owner, 3);
                PredefinedProject predefinedProject = configuration.predefinedProject();
                // Only a configuration with a predefined project needs a download first. The task
                // is registered in the fragment's loader under the fixed key "ProjectDownload",
                // and it calls onSuccess or onError later.
                if (predefinedProject != null) {
                    disposables.replace("ProjectDownload", new ProjectDownloads.ProjectDownloadTask(configuration, onSuccess, onError));
                    return;
                }
                // Without a predefined project, the entries are built at once and on the current
                // thread.
                onSuccess.accept(configuration);
                return;
            }
            case 1: {
                Throwable throwable = (Throwable) value;
                this.owner.showError(throwable);
                return;
            }
            case 2: {
                Throwable throwable = (Throwable) value;
                this.owner.showError(throwable);
                return;
            }
            default: {
                DatasheetFragment datasheetFragment = this.owner;
                Configuration configuration = (Configuration) value;
                // The configuration is stored first, so the fragment state holds it before any
                // entries or listeners refer to it.
                datasheetFragment.state.configuration = configuration;
                Furniture furniture = configuration.furniture();
                List<FurnitureDescTabs.ServerTabs> descriptionTabs = furniture.catalog().getFurnitureDescriptionTabs();
                FurnitureDescTabs.ServerTabs albumTab = FurnitureDescTabs.ServerTabs.ALBUM;
                // The album tab is always shown first
                if (descriptionTabs.contains(albumTab)) {
                    // The list returned by getFurnitureDescriptionTabs is reordered in place: for
                    // example [DETAILS, ALBUM] becomes [ALBUM, DETAILS], and the other tabs keep
                    // their relative order.
                    descriptionTabs.remove(albumTab);
                    descriptionTabs.add(0, albumTab);
                }
                // A leading divider always takes position 0, so the tab entries start at position
                // 1.
                datasheetFragment.state.entries.add(new DescriptionAdapter.TabEntry(FurnitureDescTabs.DIVIDER, 0));
                if (furniture.mainPhoto() != null) {
                    Objects.requireNonNull(datasheetFragment.state);
                }
                // Each server tab becomes one or more entries, numbered by position
                int position = 1;
                for (FurnitureDescTabs.ServerTabs tab : descriptionTabs) {
                    int mapped;
                    // A null tab maps to -1 and so falls into the default case.
                    if (tab == null) {
                        mapped = -1;
                    } else {
                        mapped = DatasheetFragment.WhenMappings.$SwitchMap$com$talrerel$osmose$core$model$enums$furniture$FurnitureDescTabs$ServerTabs[tab.ordinal()];
                    }
                    // Each entry takes the next position, so positions are consecutive. For
                    // example, a case 1 tab with an album followed by a case 2 tab gives DIVIDER
                    // at 0, ALBUM at 1, DIVIDER at 2 and DETAILS at 3.
                    switch (mapped) {
                        case 1:
                            // Without an album, this tab adds nothing and uses no positions.
                            if (furniture.hasAlbum()) {
                                datasheetFragment.state.entries.add(new DescriptionAdapter.TabEntry(FurnitureDescTabs.ALBUM, position));
                                position++;
                                datasheetFragment.state.entries.add(new DescriptionAdapter.TabEntry(FurnitureDescTabs.DIVIDER, position));
                                position++;
                            }
                            break;
                        case 2:
                            datasheetFragment.state.entries.add(new DescriptionAdapter.TabEntry(FurnitureDescTabs.DETAILS, position));
                            position++;
                            break;
                        case 3:
                            // The extra-details and full-description rows appear only when there
                            // is content for them, but the closing divider is always added for
                            // this case.
                            if (furniture.detailsCount() > 0) {
                                datasheetFragment.state.entries.add(new DescriptionAdapter.TabEntry(FurnitureDescTabs.DETAILS_MORE, position));
                                position++;
                            }
                            if (configuration.furniture().description() != null || configuration.hasCollection()) {
                                datasheetFragment.state.entries.add(new DescriptionAdapter.TabEntry(FurnitureDescTabs.FULL_DESC, position));
                                position++;
                            }
                            datasheetFragment.state.entries.add(new DescriptionAdapter.TabEntry(FurnitureDescTabs.DIVIDER, position));
                            position++;
                            break;
                        case 4:
                            // This case adds no entry; it only marks the main photo as visible, so
                            // position does not advance.
                            if (furniture.mainPhoto() != null) {
                                datasheetFragment.state.mainPhotoVisible = true;
                            }
                            break;
                        default:
                            // An unmapped tab is reported as a failure message and skipped, and
                            // the loop goes on with the next tab.
                            ActivityHost activity = datasheetFragment.activity;
                            activity.showMessage(Result.ResultFactory.failure(
                                    new IllegalArgumentException("ServerTab not handled : " + tab.name())).value);
                            break;
                    }
                }
                // Listeners are notified only after the whole entry list is built, so each one
                // sees the complete state.
                for (Listener listener : datasheetFragment.observers.listeners) {
                    listener.onConfigurationLoaded();
                }
                return;
            }
        }
    }

    public ConfigurationHandler(DatasheetFragment datasheetFragment, int branch) {
        this.branch = branch;
        this.owner = datasheetFragment;
    }
}
