package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import editing.YUpEditorMode;
import listeners.ResultListener;
import app.render2.RenderModeManager;
import app.render2.RenderModeManager.RenderModeType;
import surface.SurfaceData;
import upeditor.UpEditorState;

/**
 * Command to retrieve result planes in the Up Editor mode.
 *
 */
public class UpEditorGetResultCommand extends Command
{
    /**
     * Constructs a new {@link UpEditorGetResultCommand}.
     *
     * @param context
     *            VisualizationEngine
     */
    public UpEditorGetResultCommand( VisualizationEngine context )
    {
        super( context );

        description = "CmdUpEditorGetResult";
    }

    @Override
    public void run()
    {
        // Assumes the mode under RENDER_MODE_Y_UP_EDITION is a YUpEditorMode.
        final UpEditorState state = ((YUpEditorMode) RenderModeManager
            .getMode( RenderModeType.RENDER_MODE_Y_UP_EDITION )).editor;

        final ResultListener listener = state.resultListener;
        final SurfaceData data = state.lastResult;

        // Nothing is sent when no listener is registered or no result exists.
        if( listener != null && data != null )
        {
            // The listener receives a new SurfaceData built from lastResult, not lastResult
            // itself.
            listener.onResult( new SurfaceData( data ) );
        }
    }

    @Override
    public void cancel()
    {
        /*
         * Don't know what to do.
         */
    }
}
