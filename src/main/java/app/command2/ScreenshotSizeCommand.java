package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import ar.ArScene;
import math2d.Vector22;

/**
 * Sets the screenshot size.
 * 
 */
public class ScreenshotSizeCommand extends Command
{
    /**
     * Constructs a new {@link ScreenshotSizeCommand}.
     * @param context context VisualizationEngine
     */
    public ScreenshotSizeCommand( VisualizationEngine context )
    {
        super( context );

        description = "CmdScreenshotSize";
        cancelOnError = false;
    }

    /**
     * Screenshot image width. 
     */
    public int width; 

    /**
     * Screenshot image height. 
     */
    public int height;

    @Override
    public void run()
    {
        // Writes into the shared static config vector in place, so every holder of that vector
        // sees the new width and height.
        final Vector22 size = ArScene.Config.SCREENSHOT_SIZE;
        size.x = width;
        size.y = height;
    }

    @Override
    public void cancel()
    {
        /*
         * Cannot cancel this
         */
    }
}
