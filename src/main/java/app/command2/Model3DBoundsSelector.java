/*
 * Criterion for ModelSelection that yields a model's comparison value. VALUE (selector 0) returns
 * mainFile. ALTERNATE, and any other selector, returns ModelSelection.Criteria.boundsVariantValue
 * of the model.
 */
package app.command2;

import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D;

public final class Model3DBoundsSelector implements ModelSelection.Criteria.Criterion {
    public static final Model3DBoundsSelector VALUE = new Model3DBoundsSelector(0);
    public static final Model3DBoundsSelector ALTERNATE = new Model3DBoundsSelector(1);
    public final int selector;

    @Override
    public final Object valueOf(Model3D model3D) {
        switch (this.selector) {
            case 0:
                return model3D.mainFile;
            default:
                return ModelSelection.Criteria.boundsVariantValue(model3D);
        }
    }

    public Model3DBoundsSelector(int i2) {
        this.selector = i2;
    }
}
