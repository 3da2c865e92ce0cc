package app.configuration3;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.PhysicBody;

import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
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
public final class ProjectFilterSubscriber implements FlowableOnSubscribe, Selection.Filter {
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
	public void subscribe(final FlowableEmitter e) {
		final List projectIds = (List) first;
		final Projects owner = (Projects) second;
		try {
			for (final Number projectId : (List<Number>) projectIds) {
				final long id = projectId.longValue();
				final FlowableEmitter emitter = e;
				// Emitting stops as soon as emitter.isCancelled() returns true, and completion is then
				// skipped as well.
				if (emitter.isCancelled()) {
					return;
				}
				// Ids are looked up in list order, and any exception is passed to onError instead of
				// thrown.
				emitter.onNext(owner.store().find(id));
			}
			final FlowableEmitter emitter = e;
			if (!emitter.isCancelled()) {
				emitter.onComplete();
			}
		} catch (final Exception error) {
			e.onError(error);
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
