/*
 * Clears the drawing of the editor render mode through its controller, and on cancel calls the
 * controller's undo instead of keeping its own copy of the cleared state. Both methods look up the
 * editor mode from RenderModeManager each time they are called.
 */
package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import editing.EditorMode;
import app.render2.RenderModeManager;
import app.render2.RenderModeManager.RenderModeType;

/**
 * Clears the editor.
 * 
 */
public class EditorClearCommand extends Command
{
    /**
     * Constructs a new {@link EditorClearCommand}.
     * @param context context VisualizationEngine
     */
    public EditorClearCommand( VisualizationEngine context )
    {
        super( context );

        description = "CmdEditorClear";
    }

    @Override
    public void run()
    {
        // The cast requires the mode registered for RENDER_MODE_EDITOR to be an EditorMode; any
        // other type throws ClassCastException.
        EditorMode editor = (EditorMode) RenderModeManager
            .getMode( RenderModeType.RENDER_MODE_EDITOR );

        editor.controller.clear();
    }

    @Override
    public void cancel()
    {
        EditorMode editor = (EditorMode) RenderModeManager
            .getMode( RenderModeType.RENDER_MODE_EDITOR );

        editor.controller.undo();
    }

}
