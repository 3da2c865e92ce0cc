/*
 * Handles a click by applying a chooser tree through the choice controller of the app singleton,
 * with a scope built at the moment of the click. The constructor captures the tree, a mutable
 * boolean holder and the views. onClick reads the holder's current value only then, so changes
 * made after the listener was attached are seen.
 */
package app.chooser.listeners;

import android.view.View;

import chooser.Choosers.ChooserTree;

import com.talrerel.osmose.android.activities.fragments.visualization.choosers.Chooser_Container;

import app.configurator3.ConfiguratorApp;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Mode 0 applies the tree with true and any other mode applies it with false. Both build the scope
 * the same way, from the toggle's element field and the views' current target.
 */
public final class ApplyEverywhereClickListener implements View.OnClickListener {

    public final int mode;

    public final ChooserTree tree;

    /**
     * A Ref.BooleanRef shared with the code that created the listener; only its element is read,
     * once per click.
     */
    public final Ref.BooleanRef displayApplyEverywhereToggle;

    public final Chooser_Container.Views views;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ChooserTree chooserTree = this.tree;
                Ref.BooleanRef toggle = this.displayApplyEverywhereToggle;
                Chooser_Container.Views withView = this.views;
                // Kotlin null checks on the captured holder and views; if either is null the call
                // throws before anything is applied.
                Intrinsics.checkNotNullParameter(toggle, "$displayApplyEverywhereToggle");
                Intrinsics.checkNotNullParameter(withView, "$this_withView");
                ConfiguratorApp app = ConfiguratorApp.Companion.getInstance();
                // The scope combines the toggle's value and the views' target as they are at this
                // click, not as they were at construction.
                app.getChoiceController().apply(chooserTree, true, Chooser_Container.Companion.buildScopeWithTarget(Chooser_Container.COMPANION, toggle.element, withView.currentTarget()));
                return;
            default:
                ChooserTree chooserTree2 = this.tree;
                Ref.BooleanRef toggle2 = this.displayApplyEverywhereToggle;
                Chooser_Container.Views withView2 = this.views;
                Intrinsics.checkNotNullParameter(toggle2, "$displayApplyEverywhereToggle");
                Intrinsics.checkNotNullParameter(withView2, "$this_withView");
                ConfiguratorApp app2 = ConfiguratorApp.Companion.getInstance();
                app2.getChoiceController().apply(chooserTree2, false, Chooser_Container.Companion.buildScopeWithTarget(Chooser_Container.COMPANION, toggle2.element, withView2.currentTarget()));
                return;
        }
    }

    public ApplyEverywhereClickListener(ChooserTree chooserTree, Ref.BooleanRef toggle, Chooser_Container.Views withView, int i) {
        this.mode = i;
        this.tree = chooserTree;
        this.displayApplyEverywhereToggle = toggle;
        this.views = withView;
    }
}
