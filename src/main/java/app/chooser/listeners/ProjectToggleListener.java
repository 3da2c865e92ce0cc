/*
 * One shared, stateless listener: each switch change stores in the app preferences a scope built
 * from the new checked state.
 */
package app.chooser.listeners;

import android.widget.CompoundButton;

import com.talrerel.osmose.android.activities.fragments.visualization.choosers.Chooser_Container;

import app.configurator3.ConfiguratorApp;

public final class ProjectToggleListener implements CompoundButton.OnCheckedChangeListener {

    public static final ProjectToggleListener instance = new ProjectToggleListener();

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        ConfiguratorApp app = ConfiguratorApp.Companion.getInstance();
        app.getPreferences().setScope(Chooser_Container.Companion.buildScope(Chooser_Container.COMPANION, z));
    }
}
