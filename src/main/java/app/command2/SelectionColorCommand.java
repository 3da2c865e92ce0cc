package app.command2;

import app.command.Command;
import app.engine.VisualizationEngine;
import color.Color2;
import selection.SelectionGroups;

/**
 * Sets the color of a selection group.
 * 
 */
public class SelectionColorCommand extends Command
{
    /**
     * Constructs a new {@link SelectionColorCommand}.
     * @param context context VisualizationEngine
     */
    public SelectionColorCommand( VisualizationEngine context )
    {
        super( context );

        description = "CmdSelectionColor";
    }

    /** The selection group to modify. */
    public SelectionGroups.SelectionGroup selectionGroup = SelectionGroups.SelectionGroup.SELECTION_GROUP_1;

    /** The color to set. */
    public Color2 color;

    @Override
    public void run()
    {
        // The group defaults to the first selection group if the caller leaves it unset. The color
        // is passed as given.
        selectionGroup.setColor( color );
    }

    @Override
    public void cancel()
    {
        /*
         * Cannot cancel this
         */
    }
}
