/*
 * Forwards a Throwable emitted on an RxJava stream to the visualization screen's result consumer
 * as an error result. All three kind branches do the same work: cast the value, look up the
 * consumer through VisualizationScreen.resultConsumerOf, wrap the throwable with
 * Result.ResultFactory and pass on the wrapper's error field.
 */
package app.ui.handlers;

import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationScreen;
import java.util.Objects;
import io.reactivex.rxjava3.functions.Consumer;
import errors.Result;
import results.ResultConsumer;

/**
 * Consumers that report errors of the visualization screen to its result consumer.
 */
public final class ErrorConsumer implements Consumer {
  public final int kind;
  public final VisualizationScreen owner;

  public ErrorConsumer(final VisualizationScreen owner, final int kind) {
    this.kind = kind;
    this.owner = owner;
  }

  /**
   * A value that is not a Throwable fails the cast with ClassCastException before any consumer is
   * looked up.
   */
  @Override public final void accept(final Object value) {
    switch (kind) {
      case 0:
        {
          final VisualizationScreen owner = this.owner;
          final Throwable throwable = (Throwable) value;
          final ResultConsumer resultConsumer = VisualizationScreen.resultConsumerOf(owner);
          // Throws NullPointerException when the screen has no result consumer at the time of the
          // error, so the error surfaces as a crash rather than being dropped.
          Objects.requireNonNull(resultConsumer);
          final Result.ResultWrapperCompanion resultCompanion = Result.ResultFactory;
          resultConsumer.consume(resultCompanion.of(throwable).error);
          return;
        }
      case 1:
        {
          final VisualizationScreen owner = this.owner;
          final Throwable throwable = (Throwable) value;
          final ResultConsumer resultConsumer = VisualizationScreen.resultConsumerOf(owner);
          Objects.requireNonNull(resultConsumer);
          final Result.ResultWrapperCompanion resultCompanion = Result.ResultFactory;
          resultConsumer.consume(resultCompanion.of(throwable).error);
          return;
        }
      default:
        {
          final VisualizationScreen owner = this.owner;
          final Throwable throwable = (Throwable) value;
          final ResultConsumer resultConsumer = VisualizationScreen.resultConsumerOf(owner);
          Objects.requireNonNull(resultConsumer);
          final Result.ResultWrapperCompanion resultCompanion = Result.ResultFactory;
          resultConsumer.consume(resultCompanion.of(throwable).error);
        }
    }
  }
}
