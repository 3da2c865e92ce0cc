/*
 * Specializes LoadCommand for parametric furniture. Room objects become Cupboards built from a
 * ModelParam's dimensions, grid and configuration. Accessories become ShelfAccessory instances
 * whose layout is a copy of their parent cupboard's layout, with the model's configuration applied
 * when it is a ModelParam. Attachment is delegated to LoadCommand with its third flag forced to
 * false, and every fitting is the same fixed RenderInput.
 */
package app.command2;

import app.engine.VisualizationEngine;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D;
import com.talrerel.osmose.visualization.ralrivik.interfaces.ModelParam;

import components.Entity;

import com.badlogic.gdx.utils.Array;

import cupboard.Cupboard;
import cupboard.CupboardSpec;

import furniture.Accessory2;
import furniture.Furniture2;


import app.input.RenderInput;

import asset.AssetRequest;

import shelving.ShelfAccessory;
import shelving.ShelfLayout;


import java.io.File;
import java.util.Map;

public class LoadParamCommand extends LoadCommand {
    public LoadParamCommand(VisualizationEngine visualizationEngine) {
        super(visualizationEngine);
        this.description = "CmdLoadParam";
    }

    @Override
    public void attachAccessory(Furniture2 furniture2, Accessory2 accessory2, boolean z, Map<Furniture2, collections.Array2<Accessory2>> map, boolean z2, Model3D.Placement placement) throws errors.LoadException, errors.AttachException {
        // The caller's z is ignored; false is passed whatever was asked.
        super.attachAccessory(furniture2, accessory2, false, map, z2, placement);
    }

    @Override
    public Accessory2 createAccessory(Model3D<File> model3D, Furniture2 furniture2) {
        // The parent is found by parentInstanceId, not taken from the furniture2 argument; a
        // missing or non-Cupboard match throws GdxRuntimeException.
        Furniture2 parent = this.context.scene.findObjectById(model3D.parentInstanceId);
        if (!(parent instanceof Cupboard)) {
            throw new GdxRuntimeException("Not a valid parentInstanceID : should match a Cupboard instance ID");
        }
        ShelfLayout source = ((Cupboard) parent).spec.layout;
        // Copy of the parent's layout
        ShelfLayout layout = new ShelfLayout();
        layout.columns.set(source.columns);
        layout.rows.set(source.rows);
        layout.count = source.count;
        layout.dividers = new Array<>(source.dividers);
        layout.settings.putAll(source.settings);
        layout.shelves = new Array<>(source.shelves);
        if (model3D instanceof ModelParam) {
            layout.apply(((ModelParam) model3D).configuration);
        }
        // furniture2 is cast to Cupboard here, so it must be one or a ClassCastException is
        // thrown.
        return new ShelfAccessory((Cupboard) furniture2, layout, model3D.mainFile, model3D.textureFile, model3D.name, model3D.objectId, model3D.position, model3D.rotation);
    }

    @Override
    public Furniture2 createRoomObject(Model3D<File> model3D) {
        if (!(model3D instanceof ModelParam)) {
            throw new GdxRuntimeException("Not a valid ModelParam instance");
        }
        ModelParam modelParam = (ModelParam) model3D;
        // The configuration goes into the spec as given; only accessories apply it to a copied
        // layout.
        CupboardSpec cupboardSpec = new CupboardSpec(modelParam.width, modelParam.height, modelParam.depth, modelParam.columns, modelParam.rows, modelParam.name, (File) modelParam.mainFile, modelParam.configuration, (File) modelParam.textureFile);
        return new Cupboard(null, model3D.objectId, cupboardSpec, model3D.position, model3D.rotation);
    }

    @Override
    public RenderInput createFitting(Entity entity, Model3D<File> model3D) {
        // Every model gets the same fixed RenderInput, whatever entity and model3D hold.
        return new RenderInput(new AssetRequest("", RenderInput.class, false));
    }
}
