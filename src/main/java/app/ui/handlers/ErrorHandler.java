/*
 * Reports exceptions from command execution in one of three ways, picked by which constructor
 * built the handler. A visualization screen gets the exception as an error result with a generic
 * message, a screenshot controller receives it to handle through its own runOp, and a configurator
 * controller triggers a fixed capture-creation error and closes its dialogs.
 */
package app.ui.handlers;

import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationScreen;
import com.talrerel.osmose.android.stresslessconsumers.R;
import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.enums.application.Strings;
import app.command.Commands;
import app.configuration.ConfiguratorController;
import app.configuration.ExceptionHandlerAction;
import app.configuration.ScreenshotController;
import app.configurator3.ConfiguratorApp;
import app.errors2.MessageException;
import java.util.Objects;
import errors.Result;
import results.ResultConsumer;

/**
 * Reports errors raised by the visualization screen, the screenshot controller
 * and configurator operations.
 */
public final class ErrorHandler implements Commands.ErrorListener {
  /**
   * 0 for a visualization screen, 1 for a screenshot controller, 2 for a configurator controller;
   * owner is cast back to the matching type in onError.
   */
  public final int kind;
  public final Object owner;

  public ErrorHandler(final ScreenshotController owner) {
    this.kind = 1;
    this.owner = owner;
  }

  public ErrorHandler(final ConfiguratorController owner) {
    this.kind = 2;
    this.owner = owner;
  }

  public ErrorHandler(final VisualizationScreen owner) {
    this.kind = 0;
    this.owner = owner;
  }

  @Override public final void onError(final Exception e) {
    switch (kind) {
      case 0:
        {
          final VisualizationScreen owner = (VisualizationScreen) this.owner;
          final VisualizationScreen.Companion companion = VisualizationScreen.companion;
          ResultConsumer resultConsumer = owner.resultConsumer;
          Objects.requireNonNull(resultConsumer);
          Result.ResultWrapperCompanion resultCompanion = Result.ResultFactory;
          Result result = resultCompanion.of(e);
          String message = owner.getString(R.string.error_generic);
          Result.ErrorCode builder = result.error;
          // The exception's own message is replaced by the generic error text before the error is
          // consumed.
          builder.setMessage(message);
          resultConsumer.consume(builder);
          return;
        }
      case 1:
        {
          final ScreenshotController owner = (ScreenshotController) this.owner;
          owner.runOp(new ExceptionHandlerAction(owner, e));
          return;
        }
      default:
        {
          // This branch does not use e: it always reports the same capture-creation message, with
          // the value 3 passed to MessageException, through the app-wide result consumer rather
          // than a screen's.
          final ConfiguratorController owner = (ConfiguratorController) this.owner;
          final ResultConsumer resultConsumer =
              ConfiguratorApp.companion.resultConsumer();
          final Result.ResultWrapperCompanion resultCompanion = Result.ResultFactory;
          final String message =
              Model.instance().text(Strings.ERROR_CAPTURE_CREATION);
          resultConsumer.consume(resultCompanion.of(new MessageException(message, 3)).error);
          owner.dialogManager.dismissAll();
        }
    }
  }
}
