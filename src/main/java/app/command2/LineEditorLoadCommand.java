package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import com.badlogic.gdx.graphics.Pixmap;
import editing.LineEditorMode;
import app.render2.RenderModeManager;
import app.render2.RenderModeManager.RenderModeType;

/**
 * Loads an image on edition.
 */
public class LineEditorLoadCommand extends Command
{
    /** Path to the image to load. */
    public String name;

    /** Image data. */
    public Pixmap image;

    /**
     * Constructs a new {@link LineEditorLoadCommand}.
     * @param context context VisualizationEngine
     */
    public LineEditorLoadCommand( VisualizationEngine context )
    {
        super( context );
        description = "CmdLineEditorLoad";
    }

    @Override
    public void run()
    {
        final LineEditorMode editor = (LineEditorMode) RenderModeManager
            .getMode( RenderModeType.RENDER_MODE_LINE_EDITOR );

        // A null image leaves both image and path unchanged. The name is set only together with an
        // image.
        if( image != null )
        {
            editor.controller.setImage( image );
            editor.controller.setPath( name );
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
