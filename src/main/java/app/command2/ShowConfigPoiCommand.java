package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import app.poi.PoiOptions;

/**
 * Shows the POI panel configuration. 
 *
 */
public class ShowConfigPoiCommand extends Command
{
    /**
     * Constructs a new {@link ShowConfigPoiCommand}.
     * @param context context VisualizationEngine
     */
    public ShowConfigPoiCommand( VisualizationEngine context )
    {
        super( context );
        description = "CmdShowConfigPOI";
    }

    /** POI furniture ID. */
    public long furnitureId;

    /** POI anchor ID. */
    public long anchorId;

    /** POI options. */
    public PoiOptions info;

    @Override
    public void run()
    {
        // Shows the configuration for the given furniture and anchor with the caller's options.
        // The third and fourth arguments are fixed.
        context.roomEngine.focus.selectByIds( furnitureId, anchorId, null, true, info );
    }

    @Override
    public void cancel()
    {
        /*
         * Cannot cancel this
         */
    }
}
