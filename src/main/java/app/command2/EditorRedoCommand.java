/*
 * Re-applies the last undone editor action through the controller of the editor render mode, and
 * on cancel undoes it again. Run and cancel are inverse calls on the same controller.
 */
package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import editing.EditorMode;
import app.render2.RenderModeManager;
import app.render2.RenderModeManager.RenderModeType;

/**
 * Redo last undone action in editor.
 *
 */
public class EditorRedoCommand extends Command
{
    /**
     * Constructs a new {@link EditorRedoCommand}.
     * @param context context VisualizationEngine
     */
    public EditorRedoCommand( VisualizationEngine context )
    {
        super( context );

        description = "CmdEditorRedo";
    }

    @Override
    public void run()
    {
        // The mode is fetched on each call, so the command acts on whichever EditorMode is
        // registered when it runs.
        EditorMode editor = (EditorMode) RenderModeManager
            .getMode( RenderModeType.RENDER_MODE_EDITOR );

        editor.controller.redo();
    }

    @Override
    public void cancel()
    {
        EditorMode editor = (EditorMode) RenderModeManager
            .getMode( RenderModeType.RENDER_MODE_EDITOR );

        editor.controller.undo();
    }
}
