/*
 * Stores one global value chosen by the integer given to the constructor. 0 sets the trackball's
 * minimum distance, 1 the registry contrast, 2 all three components of the registry luminosity,
 * and any other value the registry saturation. Each run writes static or singleton state, so it
 * affects everything that reads it later, and cancel cannot undo it.
 */
package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import assets.AssetRegistry;
import camera.TrackballController;
import vecmath.Vector32;

/**
 * Sets all colors adjustments.
 * 
 */
public class SetColorAdjustmentCommand extends Command
{

    /**
     * Constructs a new {@link SetColorAdjustmentCommand}.
     * 
     * @param context context VisualizationEngine
     * @param adjustment the adjustment identifier
     */
    public SetColorAdjustmentCommand( VisualizationEngine context, final int adjustment )
    {
        super( context );
        this.adjustment = adjustment;

        switch( adjustment )
        {
            // Adjustment 0 sets no description, so the base command's value is kept.
            case 0:
                break;
            case 1:
                description = "CmdSetContrast";
                break;
            case 2:
                description = "CmdSetLuminosity";
                break;
            case 3:
                description = "CmdSetSaturation";
                break;
        }
    }

    /** The adjustment identifier. */
    public final int adjustment;

    /** New value to set. */
    public float value;

    @Override
    public void run()
    {
        switch( adjustment )
        {
            // Case 0 writes the camera's static minimum distance and changes no color.
            case 0:
                TrackballController.minDistance = value;
                return;

            case 1:
                AssetRegistry.getInstance().contrast = value;
                return;

            case 2:
            {
                // For example, a value of 0.8 gives a luminosity of (0.8, 0.8, 0.8).
                final Vector32 luminosity = AssetRegistry.getInstance().luminosity;
                luminosity.x = value;
                luminosity.y = value;
                luminosity.z = value;
                return;
            }

            // This covers 3 and every unlisted identifier, so an unknown adjustment still changes
            // saturation.
            default:
                AssetRegistry.getInstance().saturation = value;
                return;
        }
    }

    @Override
    public void cancel()
    {
        /*
         * Cannot cancel this
         */
    }

    @Override
    public String toString()
    {
        switch( adjustment )
        {
            // Cases 0, 3 and the others print only the base text, without the value.
            default:
                return super.toString();
            case 1:
                return new StringBuilder( 50 ).append( super.toString() ).
                    append( " [" ).append( value ).append( " ]" ).toString();

            case 2:
                return new StringBuilder( 50 ).append( super.toString() ).
                    append( " [" ).append( value ).append( " ]" ).toString();
        }
    }
}
