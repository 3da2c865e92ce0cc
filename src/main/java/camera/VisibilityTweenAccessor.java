package camera;

import aurelienribon.tweenengine.TweenAccessor;
import app.poi2.PoiObject;

/** Tweens the scale of a point of interest, hiding it at zero scale.
 * 
 * @param <PointClass> the tweened point type */
public class VisibilityTweenAccessor<PointClass extends PoiObject> implements TweenAccessor<PointClass> {
    @Override
    public int getValues(final PointClass PointClass, final int tweenType, final float[] returnValues) {
        int returnValue = 0;
        if (tweenType == 0) {
            returnValues[0] = PointClass.scale;
            returnValue = 1;
        }
        return returnValue;
    }

    @Override
    public void setValues(final PointClass poid, final int tweenType, final float[] newValues) {
        if (tweenType == 0) {
            // Zero scale hides the point; any other scale shows it only if it is hidden. The scale
            // is applied in both cases.
            if (newValues[0] == 0) {
                poid.hide();
            } else if (!poid.getVisibility()) {
                poid.show();
            }
            poid.setScale(newValues[0]);
        }
    }
}
