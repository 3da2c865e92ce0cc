/*
 * An information marker attached to furniture. It always uses the INFO marker type, is placed by
 * composing the parent's transform with the data's local rotation and position, and stores a
 * facing direction in size.
 */
package app.poi2;

import assets.AssetRegistry;
import furniture.Furniture2;
import markers.MarkerComponents.PoiComponent;
import poidata.InfoPointData;
import overlay.PositionKey;
import rotation.Rotation;
import transform.TransformComponent;
import transform.TransformKey;
import components.ComponentSystem;
import transform.Transform;
import vecmath.Vector32;

public class InfoPoint extends PoiObject {

    public InfoPoint(InfoPointData config, Furniture2 parent) {
        super(parent);
        setName("InfoPoint_" + config.id);
        onTypeChanged();
        TransformComponent tc = (TransformComponent) this.getComponent(TransformKey.TRANSFORM);
        Transform lt = new Transform(config.rotation, config.position);
        Transform parentTransform = tc.transform;
        Transform t = new Transform(parentTransform);
        t.mul(lt);
        tc.setTransform(t);

        Vector32 initialOrientation = new Vector32(Vector32.FORWARD);
        Rotation cameraOrientation = new Rotation(this.getRotation());
        // Unlike ConfigPoint.resetOrientation, the rotation is conjugated before FORWARD is
        // turned, so for a unit rotation the stored direction is FORWARD under the inverse
        // rotation.
        cameraOrientation.conjugate();
        initialOrientation.rotate(cameraOrientation);
        initialOrientation.normalize();
        this.size.set(initialOrientation);
    }

    @Override
    public final void onTypeChanged() {
        AssetRegistry.removeComponent(this, PositionKey.POSITION);
        PoiComponent poiComponent = new PoiComponent(PoiType.INFO, this.scale);
        poiComponent.setScreenPosition(screenPosition.x, screenPosition.y);
        ComponentSystem.add(this, poiComponent);
    }
}
