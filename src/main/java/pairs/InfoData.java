package pairs;

import poidata.InfoPointData;

/** An information point of a furniture's pairs. */
public class InfoData extends InfoPointData {

    public InfoData(String id) {
        super(id);
    }
}
