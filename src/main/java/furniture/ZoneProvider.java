package furniture;

/** A part of a furniture that offers configurable zones, by id. */
public interface ZoneProvider {

    Iterable<String> getZoneIds();
}
