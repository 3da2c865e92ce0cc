package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import assets.AssetRegistry;

/**
 * Sets the quality level of the asset registry.
 */
public class SetViewModeCommand extends Command
{
    public SetViewModeCommand( VisualizationEngine context )
    {
        super( context );
    }

    /** The quality level to set. */
    public AssetRegistry.QualityLevel viewMode;

    @Override
    public void run()
    {
        final AssetRegistry cache = AssetRegistry.getInstance();

        // Writes the level on the shared registry instance, so every reader of that instance sees
        // it.
        cache.qualityLevel = viewMode;
    }

    @Override
    public void cancel()
    {
        /*
         * Cannot cancel this
         */
    }
}
