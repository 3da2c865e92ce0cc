package app.configuration3;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.PhysicBody;

import java.util.List;
import java.util.Map;

import ah.g_2;
import ah.h_2;
import geometry.Area;
import physics.BodyFilters;
import physics.ShapeFilters;
import scene.SceneFilters;
import selection.Selection;
import shapes.Shape;

/**
 * Emits the projects matching a list of ids, or filters scene objects
 * and physic bodies, depending on the constructor used.
 */
public final class ProjectFilterSubscriber implements h_2, Selection.Filter {
    /**
     * The constructor sets kind: 0 for an id list, 2 for a map and key, 3 for an object and area,
     * 4 for a shape and area.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public ProjectFilterSubscriber(final BasicObj object, final Area area) {
        this.kind = 3;
        this.first = object;
        this.second = area;
    }

    public ProjectFilterSubscriber(final List idSet, final Projects owner) {
        this.kind = 0;
        this.first = idSet;
        this.second = owner;
    }

    public ProjectFilterSubscriber(final Map map, final String key) {
        this.kind = 2;
        this.first = map;
        this.second = key;
    }

    public ProjectFilterSubscriber(final Shape shape, final Area area) {
        this.kind = 4;
        this.first = shape;
        this.second = area;
    }

	/**
	 * This method always reads first and second as an id list and owner, so it applies only to
	 * kind 0.
	 */
	@Override
	public void g(final g_2 e) {
		final List projectIds = (List) first;
		final Projects owner = (Projects) second;
		try {
			for (final Number projectId : (List<Number>) projectIds) {
				final long id = projectId.longValue();
				final kh.g_2.b_2 emitter = (kh.g_2.b_2) e;
				// Emitting stops as soon as emitter.c() returns true, and completion is then
				// skipped as well.
				if (emitter.c()) {
					return;
				}
				// Ids are looked up in list order, and any exception is passed to d instead of
				// thrown.
				emitter.onNext(owner.store().find(id));
			}
			final kh.g_2.b_2 emitter = (kh.g_2.b_2) e;
			if (!emitter.c()) {
				emitter.onComplete();
			}
		} catch (final Exception error) {
			((kh.g_2.b_2) e).d(error);
		}
	}

    @Override
    public boolean matches(final Object o) {
        // Kind 2 matches scene objects by key, kind 3 matches bodies touching the object, and any
        // other kind matches bodies touching the shape.
        switch (kind) {
            case 2:
                return SceneFilters.matchesKey((Map) first, (String) second, (BasicObj) o);
            case 3:
                return BodyFilters.touchesObject((BasicObj) first, (Area) second, (PhysicBody) o);
            default:
                return ShapeFilters.touchesShape((Shape) first, (Area) second, (PhysicBody) o);
        }
    }
}
