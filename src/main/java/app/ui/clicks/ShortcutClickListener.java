/*
 * Opens the home-page shortcut it was built with when its view is clicked, through the fragment's
 * shortcut handler. Both branches of the mode switch run the same steps, so mode does not change
 * the result.
 */
package app.ui.clicks;

import android.view.View;

import app.shortcut.ShortcutHandler;

import com.talrerel.osmose.android.activities.fragments.home.SlideHomepageFragment;
import com.talrerel.osmose.core.model.objects.server.HomePageShortcut;
import kotlin.jvm.internal.Intrinsics;

public final class ShortcutClickListener implements View.OnClickListener {
    public final int mode;
    public final SlideHomepageFragment fragment;
    public final HomePageShortcut shortcut;

    @Override
    public final void onClick(View click) {
        // Both captured values are checked for null before the handler is read.
        switch (mode) {
            case 0:
                SlideHomepageFragment this$0 = fragment;
                HomePageShortcut shortcut2 = shortcut;
                SlideHomepageFragment.Companion companion = SlideHomepageFragment.Companion;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter(shortcut2, "$shortcut");
                ShortcutHandler shortcutHandler = this$0.shortcutHandler;
                // If the fragment has no shortcut handler, the click does nothing.
                if (shortcutHandler != null) {
                    shortcutHandler.openShortcut(shortcut2);
                    return;
                }
                return;
            default:
                SlideHomepageFragment this$02 = fragment;
                HomePageShortcut shortcut3 = shortcut;
                SlideHomepageFragment.Companion companion2 = SlideHomepageFragment.Companion;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                Intrinsics.checkNotNullParameter(shortcut3, "$shortcut");
                ShortcutHandler shortcutHandler2 = this$02.shortcutHandler;
                if (shortcutHandler2 != null) {
                    shortcutHandler2.openShortcut(shortcut3);
                    return;
                }
                return;
        }
    }

    /**
     * The fragment and shortcut are fixed at construction. The handler is read from the fragment
     * at click time, so a handler set after construction is still used.
     */
    public ShortcutClickListener(SlideHomepageFragment this_apply, HomePageShortcut homePageShortcut, int i) {
        this.mode = i;
        this.fragment = this_apply;
        this.shortcut = homePageShortcut;
    }
}
