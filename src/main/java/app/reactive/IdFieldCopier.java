package app.reactive;

import app.records.ContentRecord;
import app.records.ServerJson;

public final class IdFieldCopier {
    /** Stores one nullable long of the json in the record and returns another one. */
    public static Long putLongAndGetNext(final ServerJson serverJson, final String idFieldName, final ContentRecord contentRecord, final String dbFieldName, final String idFieldName2) {
        // Both reads are independent: a missing first field stores null, and the second value is
        // still returned.
        contentRecord.longs.put(dbFieldName, serverJson.getLongOrNull(idFieldName));
        return serverJson.getLongOrNull(idFieldName2);
    }
}
