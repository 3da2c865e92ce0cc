package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import camera.TrackballController;
import camera.ViewController;

/**
 * Sets the quality of the hud.
 * 
 */
public class SetHudStateCommand extends Command
{
    /**
     * Constructs a new {@link SetHudStateCommand}.
     * @param context context VisualizationEngine
     */
    public SetHudStateCommand( VisualizationEngine context )
    {
        super( context );
    }

    /** New state for hud. */
    public TrackballController.Quality state;

    @Override
    public void run()
    {
        // The quality is stored globally even when no AR view or trackball exists; the trackball
        // is updated only when both are present.
        VisualizationEngine.quality = state;

        final ViewController arState = context.arState;
        // Either the AR view or its trackball may be null, and then only the global value changes.
        if( arState != null )
        {
            final TrackballController trackball = arState.camera;
            if( trackball != null )
            {
                trackball.setQuality( state );
            }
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
