package com.google.firebase.crashlytics.internal;

import java.util.function.Predicate;

import anchors.Anchor;
import app.scene2.ModelScene;
import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D;
import le.Pickable;

/**
 * Matches items against a name; kind picks the test: 1, a furniture zone of that name; 2, the
 * config point of that zone among a furniture's children; 7 and 8,
 * a pickable entry whose node has the id (ModelScene.nodeHasId, nodeHasIdCopy); 12, an anchor of
 * that name.
 */
public final class b_2 implements Predicate<Object>,
        com.badlogic.gdx.utils.Predicate<com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj> {
    public final String name;
    public final int kind;

    public b_2(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public boolean test(Object item) {
        switch (kind) {
            case 1:
                return name.equals(((Model3D.Zone) item).name);
            case 2:
                return furniture.Furniture2.isConfigForZone(name, (com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj) item);
            case 7:
                return ModelScene.nodeHasId(name, (Pickable.PickableEntry) item);
            case 8:
                return ModelScene.nodeHasIdCopy(name, (Pickable.PickableEntry) item);
            case 12:
                return name.equals(((Anchor) item).name);
            default:
                throw new UnsupportedOperationException("b_2 kind " + kind);
        }
    }

    @Override
    public boolean evaluate(com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj item) {
        return test(item);
    }
}
