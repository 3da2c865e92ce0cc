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

    /** The text of string resource id, formatted with args. */
    public static String get(Context context, int id, Object... args) {
        return context.getString(id, args);
    }

    /** The text of string resource id, from the context of the holder's views. */
    public static String ofHolder(viewholders.BaseViewHolder holder, int id) {
        return holder.getContext().getString(id);
    }

    /** The text of string resource id, from the activity of the screen controller. */
    public static String getFragmentString(app.settings2.ConfiguratorAccess owner, int id) {
        return owner.getString(id);
    }

    /** The text of string resource id, from the context of a fragment's views. */
    public static String getViewString(holders.BaseFragment2 views, int id) {
        return views.getString(id);
    }

    public static String getViewHolderString(holders.BaseFragment2 holder, int id) {
        return getViewString(holder, id);
    }

    public static String contextString(Context context, int id) {
        return getString(context, id);
    }

    public static String string(Context context, int id) {
        return getString(context, id);
    }
}
