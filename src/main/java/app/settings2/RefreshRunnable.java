/*
 * An RxJava Action that refreshes the cart controller when it is run, for example as a completion
 * callback. Every branch calls refresh on the same owner, so the branch value does not change the
 * result.
 */
package app.settings2;

import io.reactivex.rxjava3.functions.Action;

public final class RefreshRunnable implements Action {
    public final int branch;
    public final CartController owner;

    @Override
    public final void run() {
        switch (this.branch) {
            case 0: {
                CartController cartController = this.owner;
                cartController.refresh();
                return;
            }
            case 1: {
                CartController cartController2 = this.owner;
                cartController2.refresh();
                return;
            }
            case 2: {
                CartController cartController3 = this.owner;
                cartController3.refresh();
                return;
            }
            default: {
                CartController cartController4 = this.owner;
                cartController4.refresh();
                return;
            }
        }
    }

    /**
     * Each path of the nested checks stores the same controller, and the branch is kept only as
     * given.
     */
    public RefreshRunnable(CartController cartController, int branch) {
        this.branch = branch;
        if (branch != 1) {
            if (branch != 2) {
                this.owner = cartController;
                return;
            }
            this.owner = cartController;
            return;
        }
        this.owner = cartController;
    }
}
