package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;

/**
 * Shows the POI information panel. 
 *
 */
public class ShowInfoPoiCommand extends Command
{
    /**
     * Constructs a new {@link ShowInfoPoiCommand}.
     * @param context context VisualizationEngine
     */
    public ShowInfoPoiCommand( VisualizationEngine context )
    {
        super( context );
        description = "CmdShowInfoPOI";
    }

    /** POI furniture ID. */
    public long furnitureId;

    @Override
    public void run()
    {
        // Uses the follow controller, not the focus controller used by the POI configuration
        // commands. Only the furniture id is passed.
        context.roomEngine.followVC.showInfo( furnitureId );
    }

    @Override
    public void cancel()
    {
        /*
         * Cannot cancel this
         */
    }
}
