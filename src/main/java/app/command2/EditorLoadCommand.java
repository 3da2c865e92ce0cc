package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import com.badlogic.gdx.graphics.Pixmap;
import editing.EditorMode;
import app.render2.RenderModeManager;
import app.render2.RenderModeManager.RenderModeType;

/**
 * Loads an image on edition.
 *
 */
public class EditorLoadCommand extends Command
{
    /** Path to the image to load. */
    public String path;

    /** Image data. */
    public Pixmap image;

    /**
     * Constructs a new {@link EditorLoadCommand}.
     * @param context context VisualizationEngine
     */
    public EditorLoadCommand( VisualizationEngine context )
    {
        super( context );

        description = "CmdEditorLoad";
    }

    @Override
    public void run()
    {
        EditorMode editor = (EditorMode) RenderModeManager
            .getMode( RenderModeType.RENDER_MODE_EDITOR );

        // The image is set before the path. Both are passed as given, with no null check, unlike
        // the white-page and line editor loads.
        editor.controller.setImage( image );
        editor.controller.setPath( path );
    }

    @Override
    public void cancel()
    {
        /*
         * Cannot cancel this
         */
    }
}
