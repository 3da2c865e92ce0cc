package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import camera.TrackballController;
import camera.ViewController;

/**
 * Command to set the FOV of the camera used in AR mode.
 *
 */
public class SetCameraFovCommand extends Command
{
    public SetCameraFovCommand(VisualizationEngine context)
    {
        super(context);
    }

    /** Field of view. */
    public float fov;

    /** Aspect ratio. */
    public float aspectRatio;

    @Override
    public void run()
    {
        final ViewController arState = context.arState;
        // Without an AR view nothing changes. The trackball is updated only if present.
        if( arState != null )
        {
            arState.fov = fov;
            arState.aspectRatio = aspectRatio;

            final TrackballController trackball = arState.camera;
            if( trackball != null )
            {
                // An aspect ratio of 1.5 gives 240 degrees per unit. An aspect ratio of 0 gives
                // Infinity rather than an exception.
                trackball.settings.degreesPerUnit = 360.0F / aspectRatio;
                trackball.setFov( fov );
            }
        }
    }

    @Override
    public void cancel()
    {
        /*
         * Can't cancel this
         */
    }
}
