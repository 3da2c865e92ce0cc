package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;

/**
 * POI related focus commands. 
 *
 */
public class PoiFocusCommand extends Command
{
    /** Execution mode : HIDE followed object informations. */
    public static final int HIDE_INFO = 0;

    /** Execution mode : POI Unselect. */
    public static final int POI_UNSELECT = 1;

    /**
     * Constructs a new {@link PoiFocusCommand}.
     * @param context context VisualizationEngine
     * @param mode execution mode
     */
    public PoiFocusCommand( VisualizationEngine context, final int mode )
    {
        super( context );
        this.mode = mode;
        // Any mode other than POI_UNSELECT gets the hide-info description.
        switch( mode )
        {
            default:
            case HIDE_INFO:
                description = "CmdHideInfoPOI";
                break;

            case POI_UNSELECT:
                description = "CmdPOIUnfocus";
                break;
        }
    }

    public final int mode;

    @Override
    public void run()
    {
        // Here any mode other than HIDE_INFO runs the unselect branch.
        switch( mode )
        {
            case HIDE_INFO:
                context.roomEngine.followVC.deactivate();
                return;

            default:
            case POI_UNSELECT:
                final VisualizationEngine engine = context;
                final boolean isMainActive = engine.roomEngine
                    .isMainActive();
                // Reselection happens only while isMainActive is true. Otherwise the unselect
                // branch does nothing.
                if( isMainActive )
                {
                    // Select the focused target again.
                    engine.roomEngine.selectPoi(engine.roomEngine.focus.focus.selected);
                }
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
}
