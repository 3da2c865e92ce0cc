/*
 * Undoes the last editor action through the controller of the editor render mode; cancel calls
 * redo, the same pair as the redo command with the two calls swapped.
 */
package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import editing.EditorMode;
import app.render2.RenderModeManager;
import app.render2.RenderModeManager.RenderModeType;

/**
 * Undo last stroke in editor.
 *
 */
public class EditorUndoCommand extends Command
{
    /**
     * Constructs a new {@link EditorUndoCommand}.
     * @param context context VisualizationEngine
     */
    public EditorUndoCommand( VisualizationEngine context )
    {
        super( context );

        description = "CmdEditorUndo";
    }

    @Override
    public void run()
    {
        EditorMode editor = (EditorMode) RenderModeManager
            .getMode( RenderModeType.RENDER_MODE_EDITOR );

        editor.controller.undo();
    }

    @Override
    public void cancel()
    {
        EditorMode editor = (EditorMode) RenderModeManager
            .getMode( RenderModeType.RENDER_MODE_EDITOR );

        // Cancel only reverses run when it follows it, since redo is meant to bring back what the
        // preceding undo took away.
        editor.controller.redo();
    }
}
