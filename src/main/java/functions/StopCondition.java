package functions;

import io.reactivex.rxjava3.functions.BooleanSupplier;

/** Tells a drain loop to stop: getAsBoolean is true once the consumer has cancelled. */
public interface StopCondition extends BooleanSupplier {
}
