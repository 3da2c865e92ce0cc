/*
 * Receives errors from RxJava streams and logs them through the controller given at construction.
 * Each value is wrapped by the result factory, and the exception held by that wrapper is logged.
 * The kind only picks the severity: kinds 3 to 6 wrap the value as a warning, and every other kind
 * wraps it as an error. Kind 0 casts its value to Exception, and the other kinds cast it to
 * Throwable.
 */
package app.configuration;

import app.configurator3.AppImplementation;
import app.logging.LogController;
import errors.Result;
import io.reactivex.rxjava3.functions.Consumer;

import oi.Intrinsics;

/**
 * As a consumer of an error, sends it to the {@link LogController}.
 */
public final class ControllerErrorConsumer implements Consumer {
   /**
    * The constructor has branches for 0 to 9, and any value outside that range falls to the
    * default branches, which log at error level.
    */
   public final int kind;
   /**
    * The same controller serves every kind and is read as a LogController when a value arrives.
    */
   public final AppImplementation controller;

   public ControllerErrorConsumer(AppImplementation controller, int kind) {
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
            break;
         case 3:
            this.controller = controller;
            break;
         case 4:
            this.controller = controller;
            break;
         case 5:
            this.controller = controller;
            break;
         case 6:
            this.controller = controller;
            break;
         case 7:
            this.controller = controller;
            break;
         case 8:
            this.controller = controller;
            break;
         case 9:
            this.controller = controller;
      }
   }

   /**
    * The value arrives untyped, so a value of the wrong class makes the cast throw a
    * ClassCastException inside the consumer.
    */
   @Override
   public final void accept(Object value) {
      switch (this.kind) {
         case 0: {
            LogController controller = this.controller;
            // Only kind 0 casts to Exception, so a Throwable that is not an Exception, such as an
            // Error, fails this cast.
            Exception e = (Exception) value;
            Intrinsics.e(controller, "$controller");
            Result.ResultWrapperCompanion factory = Result.ResultFactory;
            Intrinsics.d(e, "e");
            controller.log(factory.error(e).exception);
            return;
         }
         case 1: {
            LogController controller = this.controller;
            Throwable throwable = (Throwable) value;
            Intrinsics.e(controller, "$controller");
            Result.ResultWrapperCompanion factory = Result.ResultFactory;
            Intrinsics.d(throwable, "throwable1");
            controller.log(factory.error(throwable).exception);
            return;
         }
         case 2: {
            LogController controller = this.controller;
            Throwable throwable = (Throwable) value;
            Intrinsics.e(controller, "$controller");
            Result.ResultWrapperCompanion factory = Result.ResultFactory;
            Intrinsics.d(throwable, "throwable");
            controller.log(factory.error(throwable).exception);
            return;
         }
         case 3: {
            LogController controller = this.controller;
            Throwable throwable = (Throwable) value;
            Intrinsics.e(controller, "$controller");
            Result.ResultWrapperCompanion factory = Result.ResultFactory;
            Intrinsics.d(throwable, "throwable");
            // Kinds 3 through 6 are the only ones that log at warning level.
            controller.log(factory.warning(throwable).exception);
            return;
         }
         case 4: {
            LogController controller = this.controller;
            Throwable throwable = (Throwable) value;
            Intrinsics.e(controller, "$controller");
            Result.ResultWrapperCompanion factory = Result.ResultFactory;
            Intrinsics.d(throwable, "throwable");
            controller.log(factory.warning(throwable).exception);
            return;
         }
         case 5: {
            LogController controller = this.controller;
            Throwable throwable = (Throwable) value;
            Intrinsics.e(controller, "$controller");
            Result.ResultWrapperCompanion factory = Result.ResultFactory;
            Intrinsics.d(throwable, "throwable");
            controller.log(factory.warning(throwable).exception);
            return;
         }
         case 6: {
            LogController controller = this.controller;
            Throwable throwable = (Throwable) value;
            Intrinsics.e(controller, "$controller");
            Result.ResultWrapperCompanion factory = Result.ResultFactory;
            Intrinsics.d(throwable, "throwable");
            controller.log(factory.warning(throwable).exception);
            return;
         }
         case 7: {
            LogController controller = this.controller;
            Throwable throwable = (Throwable) value;
            Intrinsics.e(controller, "$controller");
            Result.ResultWrapperCompanion factory = Result.ResultFactory;
            Intrinsics.d(throwable, "throwable");
            // Kinds 7 and 8 log at error level, the same as the default branch.
            controller.log(factory.error(throwable).exception);
            return;
         }
         case 8: {
            LogController controller = this.controller;
            Throwable throwable = (Throwable) value;
            Intrinsics.e(controller, "$controller");
            Result.ResultWrapperCompanion factory = Result.ResultFactory;
            Intrinsics.d(throwable, "throwable");
            controller.log(factory.error(throwable).exception);
            return;
         }
         default: {
            LogController controller = this.controller;
            Throwable throwable = (Throwable) value;
            Intrinsics.e(controller, "$controller");
            Result.ResultWrapperCompanion factory = Result.ResultFactory;
            Intrinsics.d(throwable, "throwable");
            // The default branch covers kind 9 and any value outside 0 to 9.
            controller.log(factory.error(throwable).exception);
            return;
         }
      }
   }
}
