package pairs;

import poidata.ConfigPointData;

/** A zone of a furniture's pairs: the configuration point that offers the zone's accessories. */
public class ZoneData extends ConfigPointData {

    public ZoneData(String name, String kind, boolean matchExactly, boolean fixedZones) {
        super(name, kind, matchExactly, fixedZones);
    }
}
