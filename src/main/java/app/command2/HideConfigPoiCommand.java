package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;

/**
 * Hides the POI panel configuration. 
 *
 */
public class HideConfigPoiCommand extends Command
{
    /**
     * Constructs a new {@link HideConfigPoiCommand}.
     * @param context context VisualizationEngine
     */
    public HideConfigPoiCommand( VisualizationEngine context )
    {
        super( context );
        description = "CmdHideConfigPOI";
    }

    @Override
    public void run()
    {
        // Hiding only pauses the focus controller.
        context.roomEngine.focus.pause();
    }

    @Override
    public void cancel()
    {
        /*
         * Cannot cancel this
         */
    }
}
