/*
 * A Runnable built for a ChooserController, whose mode picks one UI step. Mode 0 refreshes the
 * selection view, mode 2 refreshes its modules, mode 1 refreshes the controller's whole view, and
 * any other mode opens the current sections through the controller.
 */
package app.settings2;

import app.views.SelectionView;

public final class ViewRunnable implements Runnable {
    public final int mode;
    public final ChooserController owner;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                {
                    ChooserController owner = this.owner;
                    // Modes 0 and 2 do nothing unless the controller is attached and has a view
                    // bound.
                    if (owner.attached) {
                        SelectionView view = owner.viewHolder.view;
                        if (view != null) {
                            view.refresh();
                        }
                    }
                    return;
                }
            case 1:
                {
                    // Mode 1 skips the attached check and calls refreshView directly.
                    BaseController owner = this.owner;
                    owner.refreshView();
                    return;
                }
            case 2:
                {
                    ChooserController owner = this.owner;
                    if (owner.attached) {
                        SelectionView view = owner.viewHolder.view;
                        if (view != null) {
                            view.refreshModules();
                        }
                    }
                    return;
                }
            default:
                {
                    ChooserController owner = this.owner;
                    ChooserController.openCurrentSectionsInUi(owner);
                    return;
                }
        }
    }

    public ViewRunnable(ChooserController chooserController, int mode) {
        this.mode = mode;
        this.owner = chooserController;
    }
}
