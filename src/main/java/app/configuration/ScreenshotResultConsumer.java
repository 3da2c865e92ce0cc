package app.configuration;

import com.talrerel.osmose.core.model.configuration.ModelConfiguration;

import app.command.CommandFactory;
import app.command.Command;
import app.command.CommandQueue;
import app.command2.CaptureCommand;
import app.configurator3.ConfiguratorApp;
import app.logging.LogController;
import errors.Result;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.Objects;

import oi.Intrinsics;

/**
 * Handles screenshot requests and errors for a {@link ScreenshotController}.
 */
public final class ScreenshotResultConsumer implements Consumer {
   public final int kind;
   public final ScreenshotController owner;

   /**
    * Every kind stores owner the same way. Kind only selects the branch in accept, and values
    * other than 0 and 1 take the error-handler branch.
    */
   public ScreenshotResultConsumer(ScreenshotController owner, int kind) {
      this.kind = kind;
      switch (this.kind) {
         case 0:
         default:
            this.owner = owner;
            break;
         case 1:
            this.owner = owner;
            break;
         case 2:
            this.owner = owner;
      }
   }

   /**
    * Kind 0: if a screenshot has to be taken, the controller is put in the
    * {@link ScreenshotController.ScreenshotState#WAITING_RESULT} state and the capture is requested.
    * Kind 1 logs the error and runs {@link ResetViewOp}; other kinds run an {@link ErrorHandlerAction}.
    */
   @Override
   public final void accept(Object p0) {
      switch (this.kind) {
         case 0: {
            ScreenshotController this$0 = this.owner;
            Boolean screenshotToDo = (Boolean) p0;
            Intrinsics.e(this$0, "this$0");
            Intrinsics.d(screenshotToDo, "screenshotToDo");
            // A false value leaves the controller state untouched.
            if (screenshotToDo == true) {
               // The state is switched before the capture is requested on either path.
               this$0.setState(ScreenshotController.ScreenshotState.WAITING_RESULT);
               if (ModelConfiguration.areInternalScreenshotsEnabled) {
                  CommandFactory factory = CommandFactory.instance;
                  Command command = new CaptureCommand(factory.context, 1);
                  CommandQueue queue = factory.queue;
                  Objects.requireNonNull(queue);
                  // The command carries mode 1 before it is queued, and the pending commands are
                  // cleared every time a capture is added here.
                  queue.commands.add(command);
                  queue.pendingCommands.clear();
               } else {
                  this$0.runOp(new ProjectScreenshotFlagLambda(this$0));
               }
            }
            return;
         }
         case 1: {
            ControllerBase this$0 = this.owner;
            Throwable throwable = (Throwable) p0;
            Intrinsics.e(this$0, "this$0");
            LogController controller = ConfiguratorApp.companion.logController();
            Result.ResultWrapperCompanion factory = Result.ResultFactory;
            Intrinsics.d(throwable, "throwable");
            // The error is logged before the view is reset, so it is recorded even if the reset op
            // fails.
            controller.log(factory.error(throwable).exception);
            this$0.runOp(ResetViewOp.INSTANCE);
            return;
         }
         default: {
            ScreenshotController this$0 = this.owner;
            Throwable throwable = (Throwable) p0;
            Intrinsics.e(this$0, "this$0");
            this$0.runOp(new ErrorHandlerAction(this$0, throwable));
            return;
         }
      }
   }
}
