package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import app.render2.RenderModeManager;
import app.render2.RenderModeManager.RenderModeType;
import viewport.ViewportEvent;

/**
 * Switches visualization engine mode.
 * 
 */
public class SwitchModeCommand extends Command
{
    /**
     * Constructs a new {@link SwitchModeCommand}.
     * @param context context VisualizationEngine
     */
    public SwitchModeCommand( VisualizationEngine context )
    {
        super( context );

        description = "CmdSwitchMode";
        cancelOnError = false;
    }

    /** The next mode to enter. */
    public RenderModeType mode;

    /** Viewport event to propagate to the next mode. */
    public ViewportEvent event;

    @Override
    public void run()
    {
        // The event is forwarded unchanged to the next mode.
        RenderModeManager.switchMode( mode, event );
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
        // mode must be set before toString, because name() is called on it, e.g. "<base>
        // [RENDER_MODE_EDITOR ]".
        return new StringBuilder( 100 ).append( super.toString() ).append( " [" ).append( mode.name() )
            .append( " ]" ).toString();
    }
}
