package position;

import com.badlogic.gdx.utils.ObjectMap;

import collections.Array2;
import components.Entity;
import vecmath.Vector32;

/**
 * The position component of a part that offers zones: besides its screen position, the places a
 * configuration point may take in each of its zones.
 */
public class PositionComponent extends overlay.PositionComponent {

    public final ZonePositions positions = new ZonePositions();

    public PositionComponent(Entity entity) {
        super(entity);
    }

    /** The candidate places, by zone id, in the part's space. */
    public static class ZonePositions {
        public final ObjectMap<String, Array2<Vector32>> byZone = new ObjectMap<>();

        /** The places of the zone, in order of preference; none for an unknown zone. */
        public Array2<Vector32> forZone(String zone) {
            Array2<Vector32> places = byZone.get(zone);
            return places != null ? places : new Array2<>(0);
        }
    }
}
