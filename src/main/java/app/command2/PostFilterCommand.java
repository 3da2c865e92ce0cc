/*
 * Turns the framebuffer selection mode on or off in the shared SelectionGroups.modeState via
 * AssetRegistry. Enabling always selects FRAMEBUFFER_MODE. Disabling returns to BOX_MODE only when
 * FRAMEBUFFER_MODE is current, so a different mode set meanwhile is kept. cancel does nothing.
 */
package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;

import assets.AssetRegistry;

import selection.SelectionGroups;

import state.Observable;

public class PostFilterCommand extends Command {
    public boolean enabled = false;

    public PostFilterCommand(VisualizationEngine visualizationEngine) {
        super(visualizationEngine);
        this.description = "CmdPostFilter";
    }

    @Override
    public void run() {
        if (this.enabled) {
            AssetRegistry.setSelectionMode(SelectionGroups.Mode.FRAMEBUFFER_MODE);
        } else if (((Observable.Value) SelectionGroups.modeState).value == SelectionGroups.Mode.FRAMEBUFFER_MODE) {
            AssetRegistry.setSelectionMode(SelectionGroups.Mode.BOX_MODE);
        }
    }

    @Override
    public void cancel() {
    }
}
