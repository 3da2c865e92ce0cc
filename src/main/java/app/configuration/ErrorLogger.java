/*
 * Logs a command's exception to the application-wide log controller after wrapping it as an error
 * result. Both shared instances act the same, since each kind takes identical steps.
 */
package app.configuration;

import app.command.Commands;
import app.configurator3.ConfiguratorApp;
import app.logging.LogController;
import errors.Result;

import oi.Intrinsics;

public final class ErrorLogger implements Commands.ErrorListener {
   /**
    * Holds no reference to a controller, so one shared instance per kind can serve every command.
    */
   public static final ErrorLogger LOGGER_ZERO = new ErrorLogger(0);
   public static final ErrorLogger LOGGER_ONE = new ErrorLogger(1);

   public final int kind;

   public ErrorLogger(int kind) {
      this.kind = kind;
   }

   @Override
   public final void onError(Exception exception) {
      switch (this.kind) {
         case 0: {
            // The log controller is looked up on each error instead of being held, so the one
            // current at that moment receives the log.
            LogController controller = ConfiguratorApp.companion.logController();
            Result.ResultWrapperCompanion factory = Result.ResultFactory;
            Intrinsics.d(exception, "throwable");
            controller.log(factory.error(exception).exception);
            return;
         }
         default: {
            LogController controller = ConfiguratorApp.companion.logController();
            Result.ResultWrapperCompanion factory = Result.ResultFactory;
            Intrinsics.d(exception, "e");
            controller.log(factory.error(exception).exception);
            return;
         }
      }
   }
}
