package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import editing.EditorMode;
import app.render2.RenderModeManager;
import app.render2.RenderModeManager.RenderModeType;

/**
 * Requests mask in editor.
 *
 */
public class EditorGetMaskCommand extends Command
{
    /**
     * Constructs a new {@link EditorGetMaskCommand}.
     * @param context context VisualizationEngine
     */
    public EditorGetMaskCommand( VisualizationEngine context )
    {
        super( context );

        description = "CmdEditorGetMask";
    }

    @Override
    public void run()
    {
        EditorMode editor = (EditorMode) RenderModeManager
            .getMode( RenderModeType.RENDER_MODE_EDITOR );

        // Only raises a request flag on the controller. run returns no mask.
        editor.controller.maskRequested = true;
    }

    @Override
    public void cancel()
    {
        EditorMode editor = (EditorMode) RenderModeManager
            .getMode( RenderModeType.RENDER_MODE_EDITOR );

        // Cancel clears the flag that run raised, so no mask stays requested.
        editor.controller.maskRequested = false;
    }
}
