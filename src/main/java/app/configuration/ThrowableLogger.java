/*
 * Logs a command's exception to the application-wide log controller after wrapping it as an error
 * result. Three shared instances, for kinds 0 to 2, are created in a static block, and every kind
 * logs the same way.
 */
package app.configuration;

import app.command.Commands;
import app.toolbox.ToolboxController;
import app.configurator3.ConfiguratorApp;
import app.logging.LogController;
import errors.Result;

import oi.Intrinsics;

public final class ThrowableLogger implements Commands.ErrorListener {
   /**
    * These instances are built in the static initializer, so they exist once the class is
    * initialised and are shared by every command that uses them.
    */
   public static final ThrowableLogger LOGGER_ZERO;
   public static final ThrowableLogger LOGGER_ONE;
   public static final ThrowableLogger LOGGER_TWO;
   public final int kind;

   static {
      LOGGER_ZERO = new ThrowableLogger(0);
      LOGGER_ONE = new ThrowableLogger(1);
      LOGGER_TWO = new ThrowableLogger(2);
   }

   public ThrowableLogger(int kind) {
      this.kind = kind;
   }

   @Override
   public final void onError(Exception exception) {
      switch (this.kind) {
         case 0: {
            // The log controller is fetched at each error, not kept in the listener.
            LogController controller = ConfiguratorApp.companion.logController();
            Result.ResultWrapperCompanion factory = Result.ResultFactory;
            Intrinsics.d(exception, "throwable");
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
         // The default branch covers kind 2 and any kind other than 0 and 1.
         default: {
            ToolboxController.Companion companion = ToolboxController.COMPANION;
            LogController controller = ConfiguratorApp.companion.logController();
            Result.ResultWrapperCompanion factory = Result.ResultFactory;
            Intrinsics.d(exception, "e");
            controller.log(factory.error(exception).exception);
            return;
         }
      }
   }
}
