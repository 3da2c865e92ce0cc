/*
 * Copies one boolean from server JSON into a content record under a possibly different key,
 * passing defaultValue to optBoolean as its fallback.
 */
package app.settings2;

import app.records.ContentRecord;
import app.records.ServerJson;

public final class BooleanSettingUtil {
    public static void putBooleanSetting(ServerJson serverJson, String key, boolean defaultValue, ContentRecord contentRecord, String targetKey) {
        Boolean value = serverJson.optBoolean(key, defaultValue);
        contentRecord.values.put(targetKey, value);
    }
}
