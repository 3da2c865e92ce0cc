package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import camera.ViewController;

/**
 * Sets the camera Field of View factor.
 * 
 */
public class SetFovFactorCommand extends Command
{
    /**
     * Constructs a new {@link SetFovFactorCommand}.
     * @param context context VisualizationEngine
     */
    public SetFovFactorCommand( VisualizationEngine context )
    {
        super( context );

        description = "CmdSetFOVFactor";
    }

    /** The FOV factor. */
    public int factor;

    @Override
    public void run()
    {
        // The static scale is stored before the rotation is recomputed so the update uses it. An
        // AR view must exist.
        ViewController.fovScale = factor;

        context.arState.updateRotation();
    }

    @Override
    public void cancel()
    {
        /*
         * Cannot cancel this
         */
    }
}
