package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import editing.LineEditorMode;
import lineeditor.LineEditorController;
import lineeditor.PointsUpdate;
import app.render2.RenderModeManager;
import app.render2.RenderModeManager.RenderModeType;
import util.ListUtil;

/**
 * Validates the Line Editor.
 */
public class LineEditorValidateCommand extends Command
{
    /**
     * Constructs a new {@link LineEditorValidateCommand}.
     * @param context context VisualizationEngine
     */
    public LineEditorValidateCommand( VisualizationEngine context )
    {
        super( context );
        description = "CmdLineEditorValidate";
    }

    @Override
    public void run()
    {
        LineEditorMode mode = (LineEditorMode) RenderModeManager
            .getMode( RenderModeType.RENDER_MODE_LINE_EDITOR );
        LineEditorController controller = mode.controller;
        // Without a listener nothing happens, not even trimming.
        if( controller.listener != null )
        {
            // An odd count drops the last point in place, e.g. 5 points become 4. The controller
            // keeps the trimmed list.
            if( controller.points.size() % 2 != 0 )
            {
                // remove the last one in order to output an even number.
                controller.points.remove( controller.points.size() - 1 );
            }
            // Both arguments come from the same trimmed list. The second is its sublist from index
            // 0.
            controller.listener.onChanged( new PointsUpdate( controller.points
                , ListUtil.sublistFrom( controller.points, 0 ) ) );
        }
    }

    @Override
    public void cancel()
    {
        /*
         * Cannot cancel this
         */
    }
}
