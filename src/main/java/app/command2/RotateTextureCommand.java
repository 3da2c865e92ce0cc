package app.command2;

import animated.Refreshable;
import app.command.Command;
import app.engine.VisualizationEngine;
import exceptions.FurnitureNotFoundException;
import furniture.Furniture2;
import material.MaterialUsage;

import java.util.HashSet;

/**
 * Rotates a texture on facet or all facets of a piece of furniture or it's parts.
 * 
 */
public class RotateTextureCommand extends Command
{
    /**
     * Constructs a new {@link RotateTextureCommand}.
     * @param context context VisualizationEngine
     */
    public RotateTextureCommand( VisualizationEngine context )
    {
        super( context );

        description = "CmdRotateTexture";
    }

    /** The furniture/room object instance ID. */
    public long furnitureId;

    /** All the textures to be rotated at once. */
    public TextureRef[] textures;

    /**
     * Contains texture information, a pair of id and texture usage string.
     * 
     */
    public static final class TextureRef
    {
        /** @return the texture ID inside a furniture. */
        public static long getId( TextureRef textureRef )
        {
            return textureRef.id;
        }

        /** @return the texture usage name. */
        public static String getName( TextureRef textureRef )
        {
            return textureRef.name;
        }


        /**
         * Immutable pair. A null name means the rotation is set without a usage name (see run).
         */
        public final long id;
        public final String name;


        /**
         * Constructs new {@link TextureRef}.
         * @param name the texture usage name.
         * @param id the texture ID inside a furniture.
         */
        public TextureRef( final String name, final long id )
        {
            this.id = id;
            this.name = name;
        }
    }

    /** All the texture will be applied to all it's facets. */
    public boolean applyToAll;

    /** Rotation in degrees. */
    public float rotation;

    /**
     * Looks up the furniture, sets the rotation on each referenced child, then refreshes each
     * distinct refreshable once.
     */
    @Override
    public void run() throws FurnitureNotFoundException
    {
        final Furniture2 furniture = context.scene.findObjectById( furnitureId );
        // A set, so a refreshable shared by several facets is refreshed only once.
        final HashSet<Refreshable> refreshables = new HashSet<Refreshable>();

        // The lookup is checked before the loop, so a missing id throws before any texture
        // changes.
        if( furniture == null )
        {
            throw new FurnitureNotFoundException( "Furniture ID " + furnitureId + " does not exist" );
        }

        // textures must be non-null. An empty array rotates nothing and refreshes nothing.
        for( TextureRef textureRef : textures)
        {
            final Furniture2 facet = furniture.findFurniture( TextureRef.getId( textureRef ) );

            // With a null usage name the rotation is set without a name. Otherwise it goes to the
            // named texture usage of that facet.
            if( TextureRef.getName( textureRef ) == null )
            {
                facet.setProperty( applyToAll, MaterialUsage.TEXTURE_ROTATION_USAGE, rotation );
            }
            else
            {
                facet.setProperty( applyToAll, TextureRef.getName( textureRef ),
                    MaterialUsage.TEXTURE_ROTATION_USAGE, rotation );
            }

            if( facet instanceof Refreshable )
            {
                refreshables.add( ((Refreshable) facet).getRefreshable() );
            }
        }

        // Refreshes run only after every rotation is set, so each one sees the final state.
        for( Refreshable refreshable : refreshables )
        {
            refreshable.refresh();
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
