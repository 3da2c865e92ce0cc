package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import selection.SelectionGroups;

/**
 * Sets the scale of a selection group.
 * 
 */
public class SelectionScaleCommand extends Command
{
    /**
     * Constructs a new {@link SelectionScaleCommand}.
     * @param context context VisualizationEngine
     */
    public SelectionScaleCommand( VisualizationEngine context )
    {
        super( context );

        description = "CmdSelectionScale";
    }

    /** The selection group to modify. */
    public SelectionGroups.SelectionGroup selectionGroup;

    /** The scale to set. */
    public float scale;

    @Override
    public void run()
    {
        // selectionGroup has no default here, so it must be set before run. The scale is passed as
        // given.
        selectionGroup.setScale( scale );
    }

    @Override
    public void cancel()
    {
        /*
         * Cannot cancel this
         */
    }
}
