package furniture;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.ComposedObj;

import collections.Array2;

/** The node that stands for all the furniture of a scene together (the scene's list, shared). */
public class Furniture2Cousins extends ComposedObj {

    public final Array2<Furniture2> objects;

    public Furniture2Cousins(final BasicObj parent, final Array2<Furniture2> objects) {
        super(parent);
        this.objects = objects;
    }
}
