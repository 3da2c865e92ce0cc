/*
 * One click listener serving two chooser buttons, chosen by mode. Mode 0 performs a back press on
 * the container's activity. Any other mode flips the toggle state of the navigation stored under
 * the container's current key. Both branches read the container at click time and do nothing when
 * the activity or the navigation is absent.
 */
package app.chooser.listeners;

import android.view.View;

import actions.ToggleStateAction;

import androidx.activity.ComponentActivity;

import com.talrerel.osmose.android.activities.fragments.visualization.choosers.Chooser_Container;
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base;

import kotlin.jvm.internal.Intrinsics;

public final class NavigationClickListener implements View.OnClickListener {

    public final int mode;

    public final Chooser_Container container;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                Chooser_Container chooser_Container = this.container;
                // Throws if the captured container is null.
                Intrinsics.checkNotNullParameter(chooser_Container, "this$0");
                ComponentActivity activity = chooser_Container.getActivity();
                // A container with no activity ignores the click.
                if (activity != null) {
                    activity.onBackPressed();
                    return;
                }
                return;
            default:
                Chooser_Container chooser_Container2 = this.container;
                Intrinsics.checkNotNullParameter(chooser_Container2, "this$0");
                ChooserNavigation_Base chooserNavigation_Base = (ChooserNavigation_Base) Chooser_Container.getNavigations(chooser_Container2).get(Chooser_Container.getCurrentNavigationKey(chooser_Container2));
                if (chooserNavigation_Base != null) {
                    // The new value is the inverse of the current toggled flag, so false becomes
                    // true. The action carries it together with the navigation and a false flag.
                    boolean z = !chooserNavigation_Base.getState().toggleState.toggled;
                    chooserNavigation_Base.updateState(new ToggleStateAction(z, chooserNavigation_Base, false));
                    return;
                }
                return;
        }
    }

    public NavigationClickListener(Chooser_Container chooser_Container, int i) {
        this.mode = i;
        this.container = chooser_Container;
    }
}
