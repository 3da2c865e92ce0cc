/*
 * Clears the controller of the line editor render mode, which is found through RenderModeManager.
 * Cancel does nothing, so unlike the plain editor clear this one cannot be reverted through the
 * command.
 */
package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import editing.LineEditorMode;
import app.render2.RenderModeManager;
import app.render2.RenderModeManager.RenderModeType;

/**
 * Clear the Line Editor.
 */
public class LineEditorClearCommand extends Command
{
    /**
     * Constructs a new {@link LineEditorClearCommand}.
     * @param context context VisualizationEngine
     */
    public LineEditorClearCommand( VisualizationEngine context )
    {
        super( context );

        description = "CmdLineEditorClear";
    }

    @Override
    public void run()
    {
        // The cast requires the mode registered for the line editor to be a LineEditorMode.
        final LineEditorMode editor = (LineEditorMode) RenderModeManager
            .getMode( RenderModeType.RENDER_MODE_LINE_EDITOR );

        editor.controller.clear();
    }

    @Override
    public void cancel()
    {
        /*
         * Cannot cancel this
         */
    }
}
