/*
 * Switches the app-wide selection mode kept in SelectionGroups.modeState through AssetRegistry.
 * With meshMode set it selects MESH_MODE. Otherwise it selects BOX_MODE unless MESH_MODE is
 * already current. cancel does nothing, so nothing is undone.
 */
package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;

import assets.AssetRegistry;

import selection.SelectionGroups;

import state.Observable;

public class AdvancedSelectionCommand extends Command {
    public boolean meshMode = false;

    public AdvancedSelectionCommand(VisualizationEngine visualizationEngine) {
        super(visualizationEngine);
        this.description = "CmdAdvancedSelection";
    }

    @Override
    public void run() {
        if (this.meshMode) {
            AssetRegistry.setSelectionMode(SelectionGroups.Mode.MESH_MODE);
        } else if (((Observable.Value) SelectionGroups.modeState).value != SelectionGroups.Mode.MESH_MODE) {
            AssetRegistry.setSelectionMode(SelectionGroups.Mode.BOX_MODE);
        }
    }

    @Override
    public void cancel() {
    }
}
