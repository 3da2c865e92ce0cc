package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import com.badlogic.gdx.graphics.Pixmap;
import editing.WhitePageEditorMode;
import app.render2.RenderModeManager;
import app.render2.RenderModeManager.RenderModeType;

/**
 * Loads an image on edition.
 */
public class WhitePageLoadCommand extends Command
{
    /** Path to the image to load. */
    public String name;

    /** Image data. */
    public Pixmap image;

    /**
     * Constructs a new {@link WhitePageLoadCommand}.
     * @param context context VisualizationEngine
     */
    public WhitePageLoadCommand( VisualizationEngine context )
    {
        super( context );

        description = "CmdWhitePageLoad";
    }

    @Override
    public void run()
    {
        final WhitePageEditorMode editor = (WhitePageEditorMode) RenderModeManager
            .getMode( RenderModeType.RENDER_MODE_WHITE_PAGE_EDITOR );

        // A null image leaves the current image in place, but the path is still updated, so the
        // name can change on its own.
        if( image != null )
        {
            editor.controller.setImage( image );
        }
        editor.controller.setPath( name );
    }

    @Override
    public void cancel()
    {
        /*
         * Cannot cancel this
         */
    }
}
