/*
 * Logs a failed command's exception through the controller given at construction, first wrapping
 * it as an error result and logging the exception that result holds. Every kind takes the same
 * steps.
 */
package app.configuration;

import app.command.Commands;
import app.configurator3.AppImplementation;
import app.logging.LogController;
import errors.Result;

import oi.Intrinsics;

public final class ControllerErrorCallback implements Commands.ErrorListener {
   public final int kind;
   /**
    * Read as a LogController when an error arrives.
    */
   public final AppImplementation controller;

   public ControllerErrorCallback(AppImplementation controller, int kind) {
      this.kind = kind;
      switch (this.kind) {
         case 0:
         default:
            this.controller = controller;
            break;
         case 1:
            this.controller = controller;
            break;
         case 2:
            this.controller = controller;
      }
   }

   @Override
   public final void onError(Exception exception) {
      switch (this.kind) {
         case 0: {
            LogController controller = this.controller;
            Intrinsics.e(controller, "$controller");
            Result.ResultWrapperCompanion factory = Result.ResultFactory;
            Intrinsics.d(exception, "e");
            // The exception is wrapped as an error-level result, and that result's exception field
            // is what gets logged.
            controller.log(factory.error(exception).exception);
            return;
         }
         case 1: {
            LogController controller = this.controller;
            Intrinsics.e(controller, "$controller");
            Result.ResultWrapperCompanion factory = Result.ResultFactory;
            Intrinsics.d(exception, "throwable");
            controller.log(factory.error(exception).exception);
            return;
         }
         default: {
            LogController controller = this.controller;
            Intrinsics.e(controller, "$controller");
            Result.ResultWrapperCompanion factory = Result.ResultFactory;
            Intrinsics.d(exception, "throwable");
            controller.log(factory.error(exception).exception);
            return;
         }
      }
   }
}
