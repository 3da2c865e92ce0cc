/*
 * Serves as both a name-to-mesh mapper and a furniture filter, with its behaviour chosen by the
 * kind and scene given at construction. apply uses kind 0 to look up a mesh in the scene whose
 * name contains the given string; any other kind looks it up by name. test uses kind 2 for the
 * PoiController.isPoiOf check; any other kind uses FurnitureScene.isNotRoomOther.
 */
package app.poi2;

import app.engine.FurnitureScene;
import app.poi.PoiController;

import functional.Filtering;
import functional.Mapping;

import furniture.Furniture2;

public final class PoiMatcher implements Mapping.Mapper, Filtering.Filter {

    public final Furniture2 scene;

    public final int kind;

    public PoiMatcher(final Furniture2 scene, final int kind) {
        this.kind = kind;
        this.scene = scene;
    }

    @Override
    public Object apply(final Object name) {
        switch (kind) {
            case 0:
                return ConfigPoint.findMeshContainingName(scene, (String) name);
            default:
                return ConfigPoint.findMeshByName(scene, (String) name);
        }
    }

    @Override
    public boolean test(final Object furniture) {
        switch (kind) {
            case 2:
                return PoiController.isPoiOf(scene, (Furniture2) furniture);
            default:
                return FurnitureScene.isNotRoomOther(scene, (Furniture2) furniture);
        }
    }
}
