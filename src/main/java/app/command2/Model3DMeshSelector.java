/*
 * Criterion for ModelSelection that yields a model's comparison value. VALUE (selector 0) returns
 * mainFile. ALTERNATE, and any other selector, returns ModelSelection.Criteria.meshVariantValue of
 * the model.
 */
package app.command2;

import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D;

public final class Model3DMeshSelector implements ModelSelection.Criteria.Criterion {
    public static final Model3DMeshSelector VALUE = new Model3DMeshSelector(0);
    public static final Model3DMeshSelector ALTERNATE = new Model3DMeshSelector(1);
    public final int selector;

    @Override
    public final Object valueOf(Model3D model3D) {
        switch (this.selector) {
            case 0:
                return model3D.mainFile;
            default:
                return ModelSelection.Criteria.meshVariantValue(model3D);
        }
    }

    public Model3DMeshSelector(int i2) {
        this.selector = i2;
    }
}
