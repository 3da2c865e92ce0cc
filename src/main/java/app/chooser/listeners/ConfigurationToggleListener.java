/*
 * On a switch change, sets the opacity of one instance inside one configuration of the current
 * project, then asks the project session to refresh that configuration. Both ids are captured at
 * construction, and the configuration is looked up again on every change.
 */
package app.chooser.listeners;

import android.widget.CompoundButton;

import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.Project;

import app.configurator3.ConfiguratorApp;

import kotlin.collections.CollectionsKt;
import java.util.List;

import app.session.ProjectSession;

public final class ConfigurationToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final long configurationId;

    public final long instanceId;

    public ConfigurationToggleListener(long j, long j2) {
        this.configurationId = j;
        this.instanceId = j2;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        long j = this.configurationId;
        long j2 = this.instanceId;
        ProjectSession session = ConfiguratorApp.Companion.configurator().projectSession;
        Configuration configuration = session.projectHolder.project.getConfiguration(j, true);
        // When no configuration is returned, nothing is changed, invalidated or refreshed.
        if (configuration != null) {
            // The switch's new checked state becomes the instance's opaque flag.
            configuration.instanceState(j2).setOpaque(z);
            // The instance is invalidated before the refresh call, and only this configuration is
            // passed through CollectionsKt.listOf.
            session.updater.invalidate(j, j2);
            ProjectSession.Updater updater = session.updater;
            Project project = session.projectHolder.project;
            List<Configuration> empty = CollectionsKt.emptyList();
            // The same empty list fills both the third and the fifth argument.
            updater.refresh(project, false, empty, CollectionsKt.listOf(configuration), empty, false, true);
        }
    }
}
