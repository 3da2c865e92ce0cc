/*
 * Immutable holder of a key string and a value string.
 */
package app.scene;

public class StringPair {
    public final String key;
    public final String value;

    public StringPair(String str, String str2) {
        this.key = str;
        this.value = str2;
    }
}
