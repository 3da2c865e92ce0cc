package app.command2;

import app.command.Command;
import app.engine.FurnitureScene;
import app.engine.VisualizationEngine;
import app.layout.ObjectClusterer;
import clustering.ClusterNode;
import collections.Array2;
import com.badlogic.gdx.Gdx;
import exceptions.AccessoryException;
import exceptions.FurnitureNotFoundException;
import furniture.Accessory2;
import furniture.Furniture2;

/**
 * Removes an object from the scene.
 *
 */
public class UnloadCommand extends Command
{
    /**
     * Constructs a new {@link UnloadCommand}.
     * @param context context VisualizationEngine
     */
    public UnloadCommand( VisualizationEngine context )
    {
        super( context );

        description = "CmdUnload";
        cancelOnError = false;
    }

    /** The furniture/room object instance ID. */
    public long furnitureId;

    /** Accessory unique configuration ID. */
    public long accessoryId;

    /** Anchor the accessory belongs to. */
    public String accessoryName;

    /** Resets the object clustering around the furniture before removing it. */
    public boolean removeAll;

    /**
     * Removes a single accessory when accessoryName is non-empty, otherwise the whole furniture.
     */
    @Override
    public void run() throws AccessoryException, FurnitureNotFoundException
    {
        final Furniture2 furniture = context.scene.findObjectById( furnitureId );

        if( furniture == null )
        {
            throw new FurnitureNotFoundException( "Furniture ID " + furnitureId + " does not exist" );
        }

        // An empty name is treated like null, so the furniture itself is removed.
        if( accessoryName != null && !accessoryName.isEmpty())
        {
            final Accessory2 accessory = furniture.findAccessory( accessoryId );

            if( accessory == null )
            {
                Gdx.app.error(
                    "Accessory unload error",
                    "No accessory available to be removed from this anchor" );
                throw new AccessoryException( null, furniture, "No accessory to remove from this anchor" );
            }

            // The state notification happens before the accessory is removed.
            context.notifyObjectState( furniture, accessory, false );
            accessory.remove();
        }
        else
        {
            if( removeAll )
            {
                final FurnitureScene fs = context.scene;
                final ObjectClusterer layoutHelper = fs.clusterer;
                final Array2<Furniture2> objects = fs.objects;
                final ClusterNode objectCluster = layoutHelper.cluster;

                // Reset the cluster: the root node loses its links to the other nodes
                objectCluster.struts.clear();

                // Re-clusters the scene objects from a root containing only this furniture, at its
                // base position. This runs before removeObject, while the furniture is still in
                // the scene.
                final Array2<Furniture2> root = new Array2<>( furniture );
                objectCluster.members = root;
                layoutHelper.scratchVector.set( furniture.getBasePos() );
                layoutHelper.clusterObjects( layoutHelper.cluster, root, objects );
            }

            context.removeObject( furniture );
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
