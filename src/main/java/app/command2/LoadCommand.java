/*
 * Builds scene objects for models whose data comes from local files, by supplying the factory
 * methods AbstractModelLoader calls: a piece of furniture, an accessory under a parent, a shade
 * image asset and a fitting render input. Every file path becomes an absolute path with the
 * platform separator replaced by forward slashes before it is used as an asset reference.
 * Furniture and accessories get the same configuration from createConfig, and each of the model's
 * z-index messages is added to them through the component system.
 */
package app.command2;

import animated.AnimatedAccessory;
import animated.AnimatedFurniture;
import app.configurator.controller.ModelLoaders;
import app.dimension.DimensionComponent;
import app.engine.VisualizationEngine;
import app.poi.PoiOptions;
import asset.AssetRequest;
import descriptors.ImageAsset;
import asset.ImageRef;
import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D;
import components.ComponentMessage;
import component.ComponentOwner;
import components.ComponentSystem;
import components.Entity;
import config.FurnitureConfig;
import furniture.Accessory2;
import furniture.Furniture2;
import furniture.ImageObject;
import app.input.RenderInput;
import componentkeys.ComponentKeys;
import render.RenderComponent;

import java.io.File;
import java.util.regex.Matcher;

/**
 * Loads an object in the scene.
 * 
 */
public class LoadCommand extends AbstractModelLoader<File>
{
    /**
     * Constructs a new {@link LoadCommand}.
     * @param context context VisualizationEngine
     */
    public LoadCommand( VisualizationEngine context )
    {
        super( context );

        description = "CmdLoad";
    }

    @Override
    public Furniture2 createRoomObject( Model3D<File> model )
    {
        // The separator is escaped by quoteReplacement, so used as the pattern it matches one
        // literal separator; on Windows, for example, C:\m\a.obj becomes C:/m/a.obj.
        final ImageRef ref =
            ImageRef.of(
                model.data.getAbsolutePath().replaceAll(
                    Matcher.quoteReplacement( File.separator ), "/" ),
                model.category, false );
        Furniture2 roomObject;
        // Animated models get an AnimatedFurniture; otherwise a plain Furniture2 is built with the
        // same arguments.
        if( !model.animated )
        {
            roomObject = new Furniture2( null, model.objectId, model.name,
                Furniture2.FurnitureType.UNDEFINED, createConfig() );
        }
        else
        {
            roomObject = new AnimatedFurniture( null, model.objectId, model.name,
                Furniture2.FurnitureType.UNDEFINED, createConfig() );
        }
        // The messages are added before the main object is created and before the targets are
        // placed.
        for( ComponentMessage.ZIndexMessage message : model.getMessages() )
        {
            ComponentSystem.add( roomObject, message );
        }

        // The furniture carries the dimensions its dimension display reads.
        roomObject.setComponent( ComponentKeys.DIMENSION, new DimensionComponent( roomObject ) );
        // The main object has to exist first, because placeTargets reads the loaded field of the
        // main object cast to ImageObject.
        roomObject.createMainObject( ref );
        // The points, zones and anchors of the model's structure, from which initConfigs builds its POIs,
        // placed on the model's nodes.
        ModelLoaders.INSTANCE.placeTargets( model, ( (ImageObject) roomObject.mainObject ).loaded );
        // Pairs, zones and anchors are stored only after the targets are placed on the model's
        // nodes.
        roomObject.setPairs( model.pairs );
        roomObject.setZones( model.zones );
        roomObject.setAnchors( model.anchors );
        return roomObject;
    }

    @Override
    public ImageAsset createShadeColor( Model3D<File> model )
    {
        // A model without data gives a null shade asset instead of failing on getAbsolutePath.
        final String shadePath =
            model.data != null
                ? model.data.getAbsolutePath().replaceAll( Matcher
                    .quoteReplacement( File.separator ), "/" ) : null;
        return model.data != null ? ImageRef.create( shadePath, model.category, false ) : null;
    }

    @Override
    public Accessory2 createAccessory( Model3D<File> model, Furniture2 parent )
    {
        Accessory2 accessory = null;
        if( !model.animated )
        {
            accessory = new Accessory2( parent, model.objectId, model.name,
                Furniture2.FurnitureType.UNDEFINED, createConfig(), model.hostName );
        }
        else
        {
            accessory = AnimatedAccessory.create( parent, model.objectId, model.name,
                Furniture2.FurnitureType.UNDEFINED, createConfig(), model.hostName );
        }

        for( ComponentMessage.ZIndexMessage message : model.getMessages() )
        {
            ComponentSystem.add( accessory, message );
        }

        // An accessory whose model has no data gets no main object, and it is still returned.
        if( model.data != null )
        {
            final String shadePath = model.data.getAbsolutePath().replaceAll(
                Matcher.quoteReplacement( File.separator ), "/" );
            final ImageRef ref = ImageRef.of( shadePath, model.category, false );
            accessory.createMainObject( ref );
        }
        return accessory;
    }

    @Override
    public RenderInput createFitting( Entity entity, Model3D<File> model )
    {
        // A typing file with a non-empty path is asked for through getOrCreate on the entity's
        // RENDER component, so the entity must be a ComponentOwner that has one.
        if( model.typing != null && !model.typing.getAbsolutePath().isEmpty() )
        {
            return ((RenderComponent) ((ComponentOwner) entity).getComponent( ComponentKeys.RENDER ))
                .getOrCreate(
                    RenderInput.class,
                    ImageAsset.of( model.typing.getAbsolutePath().replaceAll(
                        Matcher.quoteReplacement( File.separator ), "/" ), false ) );
        }
        // With no usable typing file, the caller gets a new RenderInput on an empty asset request
        // and never gets null.
        return new RenderInput( new AssetRequest( "", RenderInput.class, false ));
    }

    /** The settings of a loaded object: every POI shown, without a toolbar. */
    private static FurnitureConfig createConfig()
    {
        return new FurnitureConfig( new PoiOptions( PoiOptions.UiMode.ALL_POI, PoiOptions.ToolbarMode.NO_TOOLBAR ) );
    }
}
