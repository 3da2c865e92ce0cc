/*
 * A configuration point attached to furniture. It is placed from its data's local transform,
 * resolves anchor ids against meshes and anchors, and shows an on-screen marker whose type follows
 * its mode (add accessory, configure, or shade). selectPoi and onTypeChanged swap the marker by
 * removing the position component and adding a new PoiComponent built from the current scale and
 * screen position. updateAccessoryFree has to run after the furniture moves, because
 * canAddAccessory and the per-frame update read its result to hide blocked add points.
 */
package app.poi2;

import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.Pickable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import anchors.Anchor;
import anchors.AnchorFolder;
import app.poi.PoiController;
import assets.AssetRegistry;
import bounds.DimensionTracker;
import collections.Array2;
import graphics.FrameContext;
import furniture.Accessory2;
import furniture.Furniture2;
import logging.ErrorReporter;
import markers.MarkerComponents.PoiComponent;
import poidata.ConfigPointData;
import overlay.PositionComponent;
import overlay.PositionKey;
import rotation.Rotation;
import transform.TransformComponent;
import transform.TransformKey;
import components.ComponentSystem;
import transform.Transform;
import vecmath.Vector32;

public class ConfigPoint extends PoiObject {

    public final ConfigPointData config;
    /**
     * These three flags come from the meshes matched by the anchor ids; one matched mesh carrying
     * a flag is enough to make it true.
     */
    public final boolean hasBottom;
    public final boolean hasTop;
    public final boolean modular;
    public Accessory2 externalModel;
    public final List<String> anchorNames = new ArrayList<>();
    public boolean enabled = true;
    public boolean accessoryFree = true;
    /**
     * True only for points built by the copy constructor; toString shows it.
     */
    public final boolean copied;
    /**
     * Set only by the data constructor, right after placement; the copy constructor leaves it
     * null.
     */
    public Vector32 initialPosition;
    public Mode mode;

    /**
     * Order matters here: the transform is composed before initialPosition and resetOrientation
     * read position and rotation, and the flags are computed before onTypeChanged picks the
     * marker.
     */
    public ConfigPoint(ConfigPointData config, AnchorFolder anchorFolder, Furniture2 accessory) {
        super(accessory);
        this.config = config;
        setName(config.name);
        mode = config.anchorIds.isEmpty() ? Mode.SHADE : Mode.ADD_ACCESSORY;
        copied = false;
        TransformComponent tc = (TransformComponent) this.getComponent(TransformKey.TRANSFORM);
        // The data's local transform is applied on top of the parent's current transform, giving
        // parent times local as the point's transform.
        Transform lt = new Transform(config.rotation, config.position);
        Transform parentTransform = tc.transform;
        Transform t = new Transform(parentTransform);
        t.mul(lt);
        tc.setTransform(t);
        initialPosition = new Vector32(this.getPosition());
        resetOrientation();
        if (accessory.meshInfos != null) {
            Array2<Model3D.MeshInfo> meshInfos;
            // With matchExactly the whole mesh name must equal the id; otherwise a substring is
            // enough, so id "leg" would match a mesh named "leg_front". Ids with no match map to
            // null, which the flag checks treat as false.
            if (config.matchExactly) {
                meshInfos = config.anchorIds.map(id -> findMeshByName(accessory, id));
            } else {
                meshInfos = config.anchorIds.map(id -> findMeshContainingName(accessory, id));
            }
            hasTop = meshInfos.first(m -> hasTopFlag(m)) != null;
            hasBottom = meshInfos.first(m -> hasBottomFlag(m)) != null;
            modular = meshInfos.first(m -> hasSelectableFlag(m)) != null;
        } else {
            hasBottom = false;
            hasTop = true;
            modular = false;
        }
        // The marker is chosen once modular is known, so a modular point gets its own marker.
        onTypeChanged();
        // Ids are matched case-insensitively against anchor ids, and the anchor's name is stored.
        // An unmatched id is reported and skipped, so anchorNames can be shorter than anchorIds.
        for (String id : config.anchorIds) {
            Anchor anchor = anchorFolder.anchors.first(candidate -> equalsIgnoreCaseName(id, candidate));
            if (anchor != null) {
                anchorNames.add(anchor.name);
            } else {
                ErrorReporter.report("Parsing error in anchor names: an anchor id was not found for POI "
                        + this.getName());
            }
        }
    }

    /**
     * Builds a shading point for a single named mesh. The mode is set to SHADE before
     * onTypeChanged, so the marker choice never reads modular, which is assigned later. The flags
     * come from the mesh with exactly that name and are all false when none matches.
     */
    public ConfigPoint(String modelName, Furniture2 frontend) {
        super(frontend);
        this.config = new ConfigPointData(modelName, "copy", true, false);
        this.config.anchorIds.add(modelName);
        mode = Mode.SHADE;
        onTypeChanged();
        resetOrientation();
        copied = true;
        Model3D.MeshInfo info = frontend.meshInfos.first(candidate -> candidate.name.equals(modelName));
        hasTop = info != null && info.top;
        hasBottom = info != null && info.bottom;
        modular = info != null && info.selectable;
    }

    public static boolean nameEquals(String name, Model3D.MeshInfo m) {
        return m.name.equals(name);
    }

    public static Model3D.MeshInfo findMeshByName(Furniture2 furniture, String name) {
        return furniture.meshInfos.first(info -> nameEquals(name, info));
    }

    public static boolean isNamed(String name, Model3D.MeshInfo m) {
        return m.name.equals(name);
    }

    public static boolean isBottom(Model3D.MeshInfo m) {
        return m.bottom;
    }

    public static boolean bottomFlagOf(Model3D.MeshInfo m) {
        return m.bottom;
    }

    public static boolean nameContains(String name, Model3D.MeshInfo m) {
        return m.name.contains(name);
    }

    public static Model3D.MeshInfo findMeshContainingName(Furniture2 furniture, String name) {
        return furniture.meshInfos.first(info -> nameContains(name, info));
    }

    /**
     * The marker is rebuilt only while the point's type is not POI_FOCUS.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
        if (type != PoiController.PoiMode.POI_FOCUS) onTypeChanged();
    }

    /**
     * Only ADD_ACCESSORY points are tested; every other mode leaves the flag true.
     */
    public void updateAccessoryFree() {
        this.accessoryFree = true;
        if (mode == Mode.ADD_ACCESSORY) {
            Vector32 position = this.getWorldPosition();
            Array2<Furniture2> parentOBBs = new Array2<>(16);
            // Bounds from the parent's own hierarchy are gathered so they can be excluded below;
            // pieces in that hierarchy never block the point.
            this.getParent().collectHierarchy(parentOBBs);
            Map<Pickable, DimensionTracker> innerOBBs = getParent().getRootParent().getInnerOBBs();
            boolean free = true;
            // Blocked when the point lies inside the bounds of furniture outside the parent's hierarchy.
            for (Map.Entry<Pickable, DimensionTracker> entry : innerOBBs.entrySet()) {
                if (!parentOBBs.contains(entry.getKey())) {
                    DimensionTracker baFrontend = entry.getValue();
                    if (baFrontend.contains(position)) {
                        free = false;
                        break;
                    }
                }
            }
            if (!free) this.accessoryFree = false;
        }
    }

    /**
     * Selected marker: modular add points get SELECTED_MODULAR, and every other case gets
     * SELECTED.
     */
    @Override
    public void selectPoi() {
        AssetRegistry.removeComponent(this, PositionKey.POSITION);
        PoiType type;
        switch (mode) {
            case ADD_ACCESSORY:
                type = modular ? PoiType.SELECTED_MODULAR : PoiType.SELECTED;
                break;
            case CONFIG:
                type = PoiType.SELECTED;
                break;
            case SHADE:
                type = PoiType.SELECTED;
                break;
            default:
                type = PoiType.SELECTED;
                break;
        }
        PoiComponent poiComponent = new PoiComponent(type, scale);
        poiComponent.setScreenPosition(screenPosition.x, screenPosition.y);
        ComponentSystem.add(this, poiComponent);
    }

    /**
     * Unselected marker, declared final because the constructors call it. Add points get ADD or
     * ADD_MODULAR depending on modular, CONFIG gets ACCESSORY_CONFIG, and SHADE gets SHADE.
     */
    @Override
    public final void onTypeChanged() {
        AssetRegistry.removeComponent(this, PositionKey.POSITION);
        PoiType type;
        switch (mode) {
            case ADD_ACCESSORY:
                type = modular ? PoiType.ADD_MODULAR : PoiType.ADD;
                break;
            case CONFIG:
                type = PoiType.ACCESSORY_CONFIG;
                break;
            case SHADE:
                type = PoiType.SHADE;
                break;
            default:
                type = modular ? PoiType.ADD_MODULAR : PoiType.ADD;
                break;
        }
        PoiComponent poiComponent = new PoiComponent(type, scale);
        poiComponent.setScreenPosition(screenPosition.x, screenPosition.y);
        ComponentSystem.add(this, poiComponent);
    }

    @Override
    public void setScale(float scale) {
        // Points that don't track their screen position are forced to scale zero, whatever scale
        // is requested.
        if (updatesScreenPosition) {
            super.setScale(scale);
        } else {
            super.setScale(0f);
        }
    }

    /**
     * The FORWARD vector is turned by the point's rotation, normalized, and stored in size.
     */
    public void resetOrientation() {
        Vector32 initialOrientation = new Vector32(Vector32.FORWARD);
        initialOrientation.rotate(new Rotation(this.getRotation()));
        initialOrientation.normalize();
        this.size.set(initialOrientation);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // "copied" is appended with no space, so a copy prints as "ConfigPointcopied (...)".
        sb.append("ConfigPoint").append(copied ? "copied" : "");
        sb.append(" (anchorIds : ").append(config.anchorIds).append(", anchorNames : ").append(anchorNames)
                .append(")");
        return sb.toString();
    }

    /**
     * An external model whose bounding box is empty counts as absent.
     */
    public boolean hasExternalModel() {
        return externalModel != null && !externalModel.getExternalModelBB().isEmpty();
    }

    @Override
    public void update(FrameContext context) {
        super.update(context);
        PositionComponent positionComponent = (PositionComponent) this.getComponent(PositionKey.POSITION);
        // On each frame, a tracked point that can't take an accessory is shrunk to zero scale,
        // except while its type is POI_DEBUG.
        if (updatesScreenPosition && positionComponent != null) {
            if (!canAddAccessory() && type != PoiController.PoiMode.POI_DEBUG) {
                this.setScale(0f);
            }
        }
    }

    public boolean canAddAccessory() {
        // When the parent's config turns collision checking off, the point always accepts;
        // otherwise it uses the last updateAccessoryFree result.
        return !getParent().getConfig().collisionCheck || accessoryFree;
    }

    /**
     * These flag checks accept null, because name lookups may find no mesh.
     */
    public static boolean hasTopFlag(Model3D.MeshInfo m) {
        return m != null && m.top;
    }

    public static boolean hasBottomFlag(Model3D.MeshInfo m) {
        return m != null && m.bottom;
    }

    public static boolean hasSelectableFlag(Model3D.MeshInfo m) {
        return m != null && m.selectable;
    }

    public static boolean equalsIgnoreCaseName(String id, Anchor anchor) {
        return anchor.id.equalsIgnoreCase(id);
    }

    public enum Mode {
        ADD_ACCESSORY,
        CONFIG,
        SHADE
    }
}
