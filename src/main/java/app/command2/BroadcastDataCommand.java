package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import observers.SurfaceObserver;
import surface.SurfaceData;

/**
 * Broadcast new data to registered surface observers.
 * 
 */
public class BroadcastDataCommand extends Command
{

    /**
     * Constructs a new {@link BroadcastDataCommand}.
     * @param context context VisualizationEngine
     */
    public BroadcastDataCommand( VisualizationEngine context )
    {
        super( context );
    }

    /** Surface data to broadcast. */
    public SurfaceData data;

    @Override
    public void run()
    {
        // The same data instance goes to every observer in the order of context.surfaces. With no
        // observers, nothing happens.
        for( SurfaceObserver observer : context.surfaces )
        {
            observer.broadcast( data );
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
