package com.talrerel.osmose.visualization.ralrivik.interfaces;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.PhysicBody;
import app.options.TextureOptions;
import components.ComponentMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The description of one part to load into the 3D scene: a furniture, an accessory of a
 * furniture, or a shade applied to one. T is the type of its files.
 */
public class Model3D<T> {

    /** What a model is, which decides how the loader treats it. */
    public enum Type {
        furniture,
        accessory,
        shade
    }

    /** Where a furniture stands. */
    public enum Orientation {
        floor,
        wall,
        floor_and_wall
    }

    /** Where a label or measure sits along an axis of a furniture. */
    public enum AxisPosition {
        BACK,
        CENTER,
        FRONT
    }

    /** The point of a furniture that its marker is centred on. */
    public enum MarkerCenter {
        CENTER,
        NORTH,
        NORHT_EAST,
        EAST,
        SOUTH_EAST,
        SOUTH,
        SOUTH_WEST,
        WEST,
        NORTH_WEST
    }

    /** A given position and rotation to place a model at. */
    public static class Placement extends Pose {
        public Placement(Vector3 position, Quaternion rotation) {
            super(position, rotation);
        }
    }

    /** The position and rotation of a placed object, as kept to restore it. */
    public static class Pose {
        public final Vector3 position;
        public final Quaternion rotation;

        public Pose(Vector3 position, Quaternion rotation) {
            this.position = new Vector3(position);
            this.rotation = new Quaternion(rotation);
        }
    }

    /** A named zone of a furniture. */
    public static class Zone {
        public String name;
        public boolean configurable;
        public boolean active;
    }

    /** A named mesh of a model, and its flags. */
    public static class MeshInfo {
        public String name;
        public boolean top;
        public boolean bottom;
        public boolean selectable;
    }

    /** The model's points: information points (first) and configuration points (second). */
    public containers.ArrayPair pairs;
    /** The zones the model offers. */
    public collections.Array2<Zone> zones;
    /** The model's anchors, where accessories attach. */
    public anchors.AnchorSet anchors;

    public Type kind;
    public String id;
    public String label;
    public String name;
    public String tag;
    public String fileName;
    /** The catalog category of the model's images. */
    public String category;
    /** The model's files: its main file, its data (textures) and its typing (fittings) file. */
    public T file;
    public T data;
    public T typing;
    public T mainFile;
    public T textureFile;
    public boolean animated;

    /** Id of the furniture instance in the scene, and of the instance it belongs to. */
    public long objectId;
    public long parentInstanceId;
    /** The host fitting an accessory attaches to, and which of them. */
    public String hostName;
    public int index;
    public int accessoryIndex;

    public boolean room;
    public boolean locked;
    public boolean precise;
    public boolean deletable;
    public boolean rotatable;
    public Orientation orientation = Orientation.floor;
    public Placement placement;
    public Vector3 offset;
    public Vector3 position;
    public Quaternion rotation;
    public int sortIndex;
    public int sortKey;
    /** The layer an accessory is shown in. */
    public int visibility;
    /** The edit handles the placed object allows (a PhysicBody mask). */
    public int physicMode = PhysicBody.ALL_HANDLES;
    public float scale = 1f;
    /** The components to add to the object once it is built. */
    public final List<ComponentMessage.ZIndexMessage> messages = new ArrayList<>();

    /** The materials a shade applies to, how much of it, and the texture rotation in degrees. */
    public List<String> materialNames = new ArrayList<>();
    public float shadeFactor;
    public float textureRotation;
    public float blendingLevel;
    /** Whether the texture rotation and the blending also apply to the object's children. */
    public boolean textureValue;
    public boolean blendingTexture;
    /** The settings a shade's texture is read with; null for the defaults. */
    public TextureOptions options;

    public Model3D() {
    }

    /** A shade model merging the materials of several shades of one object. */
    public Model3D(String id, String label, String fileName, Type kind, String hostName, int accessoryIndex,
            int index, float shadeFactor, float textureRotation, float blendingLevel, boolean textureValue,
            boolean blendingTexture, TextureOptions options) {
        this.id = id;
        this.label = label;
        this.fileName = fileName;
        this.kind = kind;
        this.hostName = hostName;
        this.accessoryIndex = accessoryIndex;
        this.index = index;
        this.shadeFactor = shadeFactor;
        this.textureRotation = textureRotation;
        this.blendingLevel = blendingLevel;
        this.textureValue = textureValue;
        this.blendingTexture = blendingTexture;
        this.options = options;
    }

    public List<ComponentMessage.ZIndexMessage> getMessages() {
        return messages;
    }
}
