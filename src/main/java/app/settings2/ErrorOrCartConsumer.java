/*
 * Handles stream items in one of two ways, chosen by a kind fixed at construction. Kind 0 treats
 * the item as a Throwable and passes it to the Result factory's warning method. Any other kind
 * treats the item as a guidance selection and hands it to the configurator's view mode controller.
 */
package app.settings2;

import app.configuration.ViewModeController;
import app.configurator3.ConfiguratorApp;
import app.guidance.GuidanceState;
import app.reactive.ItemConsumer;
import errors.Result;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorOrCartConsumer implements ItemConsumer {
    /**
     * Preset shared instances: LOGGER is kind 0, and CART_SAVER is kind 1, which reaches the
     * default branch.
     */
    public static final ErrorOrCartConsumer LOGGER = new ErrorOrCartConsumer(0);
    public static final ErrorOrCartConsumer CART_SAVER = new ErrorOrCartConsumer(1);
    public final int kind;

    public ErrorOrCartConsumer(int i) {
        this.kind = i;
    }

    @Override
    public final void accept(Object throwable) {
        switch (this.kind) {
            case 0: {
                Throwable error = (Throwable) throwable;
                Result.ResultWrapperCompanion factory = Result.ResultFactory;
                Intrinsics.checkNotNullExpressionValue(error, "throwable");
                // The Result that warning returns is discarded here; nothing is shown to the user.
                factory.warning(error);
                break;
            }
            // Any kind other than 0, including 1, runs this branch, so the item must be a
            // GuidanceState.Selection or the cast throws.
            default: {
                GuidanceState.Selection selection = (GuidanceState.Selection) throwable;
                ViewModeController viewModeController = ConfiguratorApp.companion.configurator().viewModeController();
                Intrinsics.checkNotNullExpressionValue(selection, "it");
                viewModeController.setSelection(selection);
                break;
            }
        }
    }
}
