package app.resources;

import android.content.Context;

import androidx.fragment.app.Fragment;

/** Reads the app's string resources. */
public final class ResourceStrings {

    private ResourceStrings() {
    }

    public static String getString(Context context, int id) {
        return context.getString(id);
    }

    /** The text of string resource id, from the fragment's host. */
    public static String getString(Fragment fragment, int id) {
        return fragment.getString(id);
    }

    public static String get(Context context, int id) {
        return getString(context, id);
    }

    public static String contextString(Context context, int id) {
        return getString(context, id);
    }

    public static String string(Context context, int id) {
        return getString(context, id);
    }
}
