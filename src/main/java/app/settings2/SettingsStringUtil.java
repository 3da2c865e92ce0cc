/*
 * Copies the translated string for sourceKey into the content record under targetKey, then returns
 * the translated string for resultKey; either string may be null.
 */
package app.settings2;

import app.database.tables.BaseTable;
import app.records.ContentRecord;

public final class SettingsStringUtil {
    public static String transferStringValue(BaseTable.TranslationLookup translationLookup, String sourceKey, ContentRecord contentRecord, String targetKey, String resultKey) {
        contentRecord.putString(targetKey, translationLookup.getStringOrNull(sourceKey));
        return translationLookup.getStringOrNull(resultKey);
    }
}
