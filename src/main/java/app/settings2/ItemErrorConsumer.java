/*
 * Shows a warning for an error raised while handling one cart item. Each consumer holds the cart
 * controller and the item it was built for. When a Throwable arrives, it becomes a warning Result,
 * the item's current configuration is attached to it as a one-element list, and the result's error
 * is shown on the controller's activity. Both kind branches run identical steps.
 */
package app.settings2;

import app.cart.CartItemConfig;
import app.reactive.ItemConsumer;
import errors.Result;

import com.talrerel.osmose.android.activities.BaseActivity;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;

import kotlin.jvm.internal.Intrinsics;

public final class ItemErrorConsumer implements ItemConsumer {
    public final CartController host;
    public final CartItemConfig item;
    public final int kind;

    /**
     * kind is stored, but both switch branches are alike, so it does not change what accept does.
     */
    public ItemErrorConsumer(CartController cartController, CartItemConfig cartEntry, int i) {
        this.kind = i;
        this.host = cartController;
        this.item = cartEntry;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0: {
                ConfiguratorAccess cartController = this.host;
                CartItemConfig cartEntry = this.item;
                Throwable throwable = (Throwable) obj;
                Intrinsics.checkNotNullParameter(cartController, "this$0");
                // The captured item is checked on every call, so a consumer built with a null item
                // throws as soon as it receives an error.
                Intrinsics.checkNotNullParameter(cartEntry, "$item");
                BaseActivity activity = cartController.activity;
                Intrinsics.checkNotNull(activity);
                Result.ResultWrapperCompanion companion = Result.ResultFactory;
                Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
                Result result = companion.warning(throwable);
                // The configuration is read from the item when the error arrives, not when the
                // consumer was built, so later changes to the item's data are reflected.
                Configuration configuration = cartEntry.getData().configuration;
                result.add(java.util.Collections.singletonList(configuration));
                // The warning result, now carrying the configuration, is shown through the
                // activity, which must be non-null per the check above.
                activity.showError(result.error);
                return;
            }
            default: {
                ConfiguratorAccess cartController = this.host;
                CartItemConfig cartEntry = this.item;
                Throwable throwable = (Throwable) obj;
                Intrinsics.checkNotNullParameter(cartController, "this$0");
                Intrinsics.checkNotNullParameter(cartEntry, "$item");
                BaseActivity activity = cartController.activity;
                Intrinsics.checkNotNull(activity);
                Result.ResultWrapperCompanion companion = Result.ResultFactory;
                Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
                Result result = companion.warning(throwable);
                Configuration configuration = cartEntry.getData().configuration;
                result.add(java.util.Collections.singletonList(configuration));
                activity.showError(result.error);
                return;
            }
        }
    }
}
