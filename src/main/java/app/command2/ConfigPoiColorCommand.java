package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import app.poi.DisplaySettings;
import app.poi2.PoiType;
import camera.HudController;
import color.Color2;
import com.badlogic.gdx.math.Rectangle;
import shape.Size2;
import widget.PopupWidget;

/**
 * Configures the POI panel colors or the POI panel screen dimensions.
 */
public class ConfigPoiColorCommand extends Command
{
    /** {@link ConfigPoiColorCommand} mode of execution : Color. */
    public static final int COLOR = 0;

    /** {@link ConfigPoiColorCommand} mode of execution : Size. */
    public static final int SIZE = 1;

    /**
     * Constructs a new {@link ConfigPoiColorCommand}.
     * @param context context VisualizationEngine
     * @param mode {@link ConfigPoiColorCommand} execution mode
     */
    public ConfigPoiColorCommand( VisualizationEngine context, int mode )
    {
        super( context );
        this.mode = mode;
        // Any mode other than SIZE gets the color description.
        switch( mode )
        {
            default:
                description = "CmdConfigPOIColor";
                break;

            case SIZE:
                description = "Screen Dimension";
                break;
        }
    }

    /** {@link ConfigPoiColorCommand} execution mode. */
    public final int mode;

    /** Panel to edit, a {@link Rectangle} in size mode. */
    public Object panel;

    /** Front color to set, a {@link Rectangle} in size mode. */
    public Object frontColor;

    /** Back color to set, a {@link Rectangle} in size mode. */
    public Object backColor;

    @Override
    public void run()
    {
        // Any mode other than COLOR runs the size branch. The Object fields are cast by mode:
        // PoiType and two Color2 for COLOR, three Rectangles for SIZE.
        switch( mode )
        {
            case COLOR:
                ((PoiType) panel).front.setColor( (Color2) frontColor );
                ((PoiType) panel).back.setColor( (Color2) backColor );
                return;

            default:
            case SIZE:
                // In size mode, panel holds the front bounds, frontColor the back bounds and
                // backColor the panel bounds.
                DisplaySettings.frontPanelBounds.set( toBounds( (Rectangle) panel ) );
                DisplaySettings.backPanelBounds.set( toBounds( (Rectangle) frontColor ) );

                {
                    final Size2 panelSize = toBounds( (Rectangle) backColor );
                    // The panel listener is notified only when a POI target is selected. The
                    // bounds are stored either way.
                    final boolean hasTarget = context.roomEngine.focus.focus.selected != null;

                    final Size2 target = DisplaySettings.panelBounds;
                    target.set( panelSize );
                    if( hasTarget )
                    {
                        DisplaySettings.panelListener.set( target );
                    }

                    final HudController hud = context.hud;
                    final PopupWidget popup = hud.popup;
                    if( popup != null )
                    {
                        // The popup top follows the panel bounds plus 20: a y of 100 gives 120. It
                        // is redrawn only while visible.
                        popup.top = panelSize.y + 20.0F;
                        if( popup.getVisibility() )
                        {
                            hud.popup.update( null );
                        }
                    }
                }
        }
    }

    /**
     * Copies x, y, width and height into a new Size2. bounds must be non-null.
     */
    public Size2 toBounds( final Rectangle bounds )
    {
        return new Size2( bounds.x, bounds.y, bounds.width, bounds.height );
    }


    @Override
    public void cancel()
    {
        /*
         * Cannot cancel this
         */
    }
}
