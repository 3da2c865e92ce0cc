package furniture;

import com.badlogic.gdx.utils.Predicate;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;

/** Matches the furniture (kind 0) or the accessory (kind 1) of one id in a hierarchy. */
public final class IdFilter implements Predicate<BasicObj> {

    public final long id;
    public final int kind;

    public IdFilter(long id, int kind) {
        this.id = id;
        this.kind = kind;
    }

    @Override
    public boolean evaluate(BasicObj object) {
        switch (kind) {
            case 0:
                return Furniture2.hasIdentifier(id, object);
            default:
                return Furniture2.matchesId(id, object) && object instanceof Accessory2;
        }
    }
}
