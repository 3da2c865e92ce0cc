package app.command2;

import animated.Refreshable;
import app.command.Command;
import app.engine.VisualizationEngine;
import exceptions.FurnitureNotFoundException;
import furniture.Furniture2;
import material.MaterialUsage;

/**
 * Sets the opacity of a furniture or it's parts.
 * 
 */
public class SetOpacityCommand extends Command
{
    /**
     * Constructs a new {@link SetOpacityCommand}.
     * @param context context VisualizationEngine
     */
    public SetOpacityCommand( VisualizationEngine context )
    {
        super( context );

        description = "CmdSetOpacity";
    }

    /** The furniture/room object instance ID. */
    public long furnitureId;

    /** The furniture part ID to modify opacity. */
    public long itemId;

    /** Apply to children instances. */
    public boolean applyToChildren;

    /** If blending is enabled. */
    public boolean enabled;

    /**
     * Sets the blending flag on one part, and on its children when applyToChildren is set, then
     * refreshes that part.
     */
    @Override
    public void run() throws FurnitureNotFoundException
    {
        final Furniture2 furniture = context.scene.findObjectById( furnitureId );
        // A missing furniture throws before anything changes.
        if( furniture == null )
        {
            throw new FurnitureNotFoundException( "Furniture ID " + furnitureId + " does not exist" );
        }

        final Furniture2 item = furniture.findFurniture( itemId );
        item.setProperty( applyToChildren, MaterialUsage.BLENDING_USAGE, enabled);
        // Only parts that implement Refreshable are refreshed, and refresh is called on the part
        // itself.
        if( item instanceof Refreshable )
        {
            ((Refreshable) item).refresh();
        }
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
        // The order is enabled, furniture id, item id, applyToChildren, e.g. "<base>
        // [true|12|34|false ]".
        return new StringBuilder( 50 ).append( super.toString() )
            .append( " [" )
            .append( enabled ? "true" : "false" )
            .append( "|" ).append( furnitureId )
            .append( "|" ).append( itemId )
            .append( "|" ).append( !applyToChildren ? "false" : "true" )
            .append( " ]" )
            .toString();
    }
}
