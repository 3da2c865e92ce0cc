/*
 * Logs a command's exception to the application-wide log controller, first wrapping it as an error
 * result and logging the exception that result holds. Four shared instances exist for kinds 0 to
 * 3. Every kind, including any value outside that range, takes the same steps.
 */
package app.configuration;

import app.command.Commands;
import app.configurator3.ConfiguratorApp;
import app.logging.LogController;
import errors.Result;

import oi.Intrinsics;

public final class ExceptionLogger implements Commands.ErrorListener {
   /**
    * These instances carry only their kind, so each can be passed as the listener to any number of
    * commands.
    */
   public static final ExceptionLogger LOGGER_ZERO = new ExceptionLogger(0);
   public static final ExceptionLogger LOGGER_ONE = new ExceptionLogger(1);
   public static final ExceptionLogger LOGGER_TWO = new ExceptionLogger(2);
   public static final ExceptionLogger LOGGER_THREE = new ExceptionLogger(3);

   public final int kind;

   public ExceptionLogger(int kind) {
      this.kind = kind;
   }

   @Override
   public final void onError(Exception exception) {
      switch (this.kind) {
         case 0: {
            // Fetched from the application companion on every error, so no log controller has to
            // exist when the listener is created.
            LogController controller = ConfiguratorApp.companion.logController();
            Result.ResultWrapperCompanion factory = Result.ResultFactory;
            Intrinsics.d(exception, "e");
            controller.log(factory.error(exception).exception);
            return;
         }
         case 1: {
            LogController controller = ConfiguratorApp.companion.logController();
            Result.ResultWrapperCompanion factory = Result.ResultFactory;
            Intrinsics.d(exception, "throwable");
            controller.log(factory.error(exception).exception);
            return;
         }
         case 2: {
            LogController controller = ConfiguratorApp.companion.logController();
            Result.ResultWrapperCompanion factory = Result.ResultFactory;
            Intrinsics.d(exception, "throwable");
            controller.log(factory.error(exception).exception);
            return;
         }
         // The default branch covers kind 3 and any value outside 0 to 2.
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
