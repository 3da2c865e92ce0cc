/*
 * Criterion for ModelSelection that picks one of three per-model values by selector. 0 (VALUE)
 * returns mainFile and 1 (MESH) returns Criteria.meshValue. 2 (BOUNDS), or any other number,
 * returns Criteria.boundsValue, so unknown selectors behave like BOUNDS.
 */
package app.command2;

import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D;

public final class Model3DValueSelector implements ModelSelection.Criteria.Criterion {
    public static final Model3DValueSelector VALUE = new Model3DValueSelector(0);
    public static final Model3DValueSelector MESH = new Model3DValueSelector(1);
    public static final Model3DValueSelector BOUNDS = new Model3DValueSelector(2);
    public final int selector;

    @Override
    public final Object valueOf(Model3D model3D) {
        switch (this.selector) {
            case 0:
                return model3D.mainFile;
            case 1:
                return ModelSelection.Criteria.meshValue(model3D);
            default:
                return ModelSelection.Criteria.boundsValue(model3D);
        }
    }

    public Model3DValueSelector(int i2) {
        this.selector = i2;
    }
}
