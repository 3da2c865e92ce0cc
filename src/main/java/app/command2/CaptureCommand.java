package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import app.screenshot.ScreenshotMode;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import math2d.Vector22;
import ar.ArScene;
import components.ComponentSystem;
import observers.SurfaceObserver;
import surface.SurfaceData;

/**
 * Command for captures, either a screenshot or the pose.
 * 
 */
public class CaptureCommand extends Command
{
    /** Capture mode is screen capture. */
    public static final int CAPTURE_MODE_SCREEN = 1;

    /** Capture mode is pose. */
    public static final int CAPTURE_MODE_POSE = 0;

    /** The capture mode for this command. */
    public final int mode;

    /**
     * Constructs a new {@link CaptureCommand}.
     * @param context context VisualizationEngine
     * @param mode the capture mode
     */
    public CaptureCommand( VisualizationEngine context, final int mode )
    {
        super( context );

        this.mode = mode;

        // Any mode other than screen gets the pose description. Both branches clear cancelOnError.
        switch( mode )
        {
            case CAPTURE_MODE_SCREEN:
                description = "CmdScreenshot";
                cancelOnError = false;
                break;

            default:
            case CAPTURE_MODE_POSE:
                description = "CmdCapturePose";
                cancelOnError = false;
                break;
        }
    }


    @Override
    public void run()
    {
        // Here any mode other than pose runs the screen branch.
        switch( mode )
        {
            case CAPTURE_MODE_POSE:
            {
                final VisualizationEngine engine = context;
                boolean result = false;

                // Surfaces capture only while tracking. Otherwise nothing is captured and the run
                // fails with a runtime exception.
                if( engine.trackingEngine.isTracking() )
                {
                    // One SurfaceData instance is passed to every observer in turn.
                    final SurfaceData frameData = new SurfaceData();
                    for( SurfaceObserver surface : engine.surfaces )
                    {
                        surface.capture( frameData );
                    }

                    result = true;
                }

                if( !result ) throw new RuntimeException( "Not in AR Following mode" );

                break;
            }

            default:
            case CAPTURE_MODE_SCREEN:
            {
                // Assumes the component under ArScene.KEY is an ArScene.
                final ArScene arScene = (ArScene) ComponentSystem.get( ArScene.KEY );
                // The screen branch resets the AR scene pose to the configured default and hands the
                // frame, at the screenshot size, to the screenshot service.
                arScene.pose = arScene.config.defaultPose;
                // A size no ScreenshotSizeCommand set (the screenshot generator's) is the screen's, as
                // ConfiguratorController.applyDisplaySettings falls back to.
                final Vector22 size = ArScene.Config.SCREENSHOT_SIZE;
                final boolean sized = size.x > 0 && size.y > 0;
                ((ScreenshotMode) ComponentSystem.get( ScreenshotMode.KEY )).postResult( Pixmap.createFromFrameBuffer( 0, 0,
                    sized ? (int) size.x : Gdx.graphics.getWidth(), sized ? (int) size.y : Gdx.graphics.getHeight() ) );
                break;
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
