/*
 * Handles clicks for three home-screen buttons, chosen by mode: 0 toggles the main panel, 1 the
 * primary panel and any other value the secondary panel. For modes other than 0, the click drives
 * a three-state machine held in the panel controller's panelState: DEFAULT_STATE, DISPLAY_PRIMARY
 * and DISPLAY_SECONDARY. The overlay is shown whenever the primary or secondary panel is open and
 * hidden on the return to DEFAULT_STATE. Every transition animates, and each branch records the
 * new state after starting its transitions.
 */
package app.ui.clicks;

import android.view.View;

import com.talrerel.osmose.android.activities.fragments.home.HomePanelsController;
import com.talrerel.osmose.android.util.TransitionMode;
import kotlin.jvm.internal.Intrinsics;

public final class HomeToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final HomeHost owner;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                HomeHost bottomToTop = owner;
                // Throws if the owner is null, before the panels are used.
                Intrinsics.checkNotNullParameter(bottomToTop, "$this_withView");
                // Mode 0 neither reads nor changes panelState.
                bottomToTop.getPanels().toggleMain(TransitionMode.ANIMATE);
                return;
            case 1:
                HomeHost launch$receiver = owner;
                Intrinsics.checkNotNullParameter(launch$receiver, "$this_withView");
                HomePanelsController panels = launch$receiver.getPanels();
                HomePanelsController.PanelState state = panels.panelState;
                // From the default state, open the primary panel with the overlay.
                if (state == HomePanelsController.PanelState.DEFAULT_STATE) {
                    TransitionMode transition = TransitionMode.ANIMATE;
                    panels.showPrimary(transition);
                    panels.setOverlayShown(true, transition);
                    panels.panelState = HomePanelsController.PanelState.DISPLAY_PRIMARY;
                    return;
                } else if (state == HomePanelsController.PanelState.DISPLAY_PRIMARY) {
                    TransitionMode transition2 = TransitionMode.ANIMATE;
                    panels.hidePrimary(transition2);
                    panels.setOverlayShown(false, transition2);
                    panels.panelState = HomePanelsController.PanelState.DEFAULT_STATE;
                    return;
                } else if (state == HomePanelsController.PanelState.DISPLAY_SECONDARY) {
                    TransitionMode transition3 = TransitionMode.ANIMATE;
                    panels.hideSecondary(transition3);
                    panels.showPrimary(transition3);
                    panels.panelState = HomePanelsController.PanelState.DISPLAY_PRIMARY;
                    return;
                } else {
                    return;
                }
            default:
                HomeHost launch$receiver2 = owner;
                Intrinsics.checkNotNullParameter(launch$receiver2, "$this_withView");
                HomePanelsController panels2 = launch$receiver2.getPanels();
                HomePanelsController.PanelState state2 = panels2.panelState;
                // Mirrors mode 1 for the secondary panel: open it from default, swap to it from
                // primary, and close it when it is already shown.
                if (state2 == HomePanelsController.PanelState.DEFAULT_STATE) {
                    TransitionMode transition4 = TransitionMode.ANIMATE;
                    panels2.showSecondary(transition4);
                    panels2.setOverlayShown(true, transition4);
                    panels2.panelState = HomePanelsController.PanelState.DISPLAY_SECONDARY;
                    return;
                } else if (state2 == HomePanelsController.PanelState.DISPLAY_PRIMARY) {
                    TransitionMode transition5 = TransitionMode.ANIMATE;
                    panels2.hidePrimary(transition5);
                    panels2.showSecondary(transition5);
                    panels2.panelState = HomePanelsController.PanelState.DISPLAY_SECONDARY;
                    return;
                } else if (state2 == HomePanelsController.PanelState.DISPLAY_SECONDARY) {
                    TransitionMode transition6 = TransitionMode.ANIMATE;
                    panels2.hideSecondary(transition6);
                    panels2.setOverlayShown(false, transition6);
                    panels2.panelState = HomePanelsController.PanelState.DEFAULT_STATE;
                    return;
                } else {
                    return;
                }
        }
    }

    /**
     * mode selects the button behaviour that onClick uses.
     */
    public HomeToggleClickListener(HomeHost homeHost, int i) {
        this.mode = i;
        this.owner = homeHost;
    }
}
