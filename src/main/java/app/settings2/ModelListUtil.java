/*
 * Appends a content record to the given list and returns a new TableRows built from the name and
 * model list.
 */
package app.settings2;

import java.util.ArrayList;

import app.records.ContentRecord;
import app.records.TableRows;

public final class ModelListUtil {
    public static TableRows addAndWrap(ArrayList arrayList, ContentRecord contentRecord, String name, ArrayList model) {
        arrayList.add(contentRecord);
        return new TableRows(name, model);
    }
}
