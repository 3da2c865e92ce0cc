/*
 * Shows a failed reactive item to the user. accept takes the item as a Throwable, turns it into a
 * Result through the shared ResultFactory, and passes that result's error to showError on the host
 * controller's activity. The kind value chosen at construction selects a switch branch, but every
 * branch performs the same steps, so the behaviour does not depend on kind.
 */
package app.settings2;

import app.reactive.ItemConsumer;
import errors.Result;

import com.talrerel.osmose.android.activities.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorDisplayConsumer implements ItemConsumer {
    public final int kind;
    public final RecapController host;

    /**
     * Both branches of the kind check store the same controller, so host ends up the same for any
     * kind value.
     */
    public ErrorDisplayConsumer(RecapController recapController, int i) {
        this.kind = i;
        if (i != 1) {
            this.host = recapController;
        } else {
            this.host = recapController;
        }
    }

    @Override
    public final void accept(Object throwable) {
        // The item must be a Throwable. Any other type fails with a ClassCastException at the cast
        // below, before any branch runs.
        int i = this.kind;
        ConfiguratorAccess configuratorAccess = this.host;
        Throwable error = (Throwable) throwable;
        switch (i) {
            case 0: {
                Intrinsics.checkNotNullParameter(configuratorAccess, "this$0");
                BaseActivity activity = configuratorAccess.activity;
                // checkNotNull throws a NullPointerException if the host's activity field is null
                // at the moment the error arrives, so in that case nothing is shown.
                Intrinsics.checkNotNull(activity);
                Result.ResultWrapperCompanion companion = Result.ResultFactory;
                Intrinsics.checkNotNullExpressionValue(error, "throwable");
                activity.showError(companion.fromThrowable(error).error);
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(configuratorAccess, "this$0");
                BaseActivity activity = configuratorAccess.activity;
                Intrinsics.checkNotNull(activity);
                Result.ResultWrapperCompanion companion = Result.ResultFactory;
                Intrinsics.checkNotNullExpressionValue(error, "throwable");
                activity.showError(companion.fromThrowable(error).error);
                return;
            }
            // Any kind other than 0 or 1 lands here and runs the same steps as the labelled cases.
            default: {
                Intrinsics.checkNotNullParameter(configuratorAccess, "this$0");
                BaseActivity activity = configuratorAccess.activity;
                Intrinsics.checkNotNull(activity);
                Result.ResultWrapperCompanion companion = Result.ResultFactory;
                Intrinsics.checkNotNullExpressionValue(error, "throwable");
                activity.showError(companion.fromThrowable(error).error);
                return;
            }
        }
    }
}
