/*
 * Runs one of two completion actions on a configurator controller when an RxJava action fires:
 * kind 0 has the project loader run a handler that finishes the 3D load, and any other kind
 * refreshes the toolbox.
 */
package app.configuration;

import app.configurator.controller.ConfiguratorModel;
import app.configurator.controller.FinishLoading3dHandler;
import app.toolbox.ToolboxController;
import io.reactivex.rxjava3.functions.Action;

import java.util.Objects;

import oi.Intrinsics;

public final class ControllerRunnable implements Action {
   public final int kind;
   public final ConfiguratorController controller;

   public ControllerRunnable(ConfiguratorController controller, int kind) {
      this.kind = kind;
      this.controller = controller;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0: {
            ConfiguratorController this$0 = this.controller;
            Intrinsics.e(this$0, "this$0");
            ConfiguratorModel projectLoader = this$0.projectLoader;
            Objects.requireNonNull(projectLoader);
            // The handler is built around the same loader that runs it, and a null loader fails at
            // requireNonNull before any op is run.
            projectLoader.runOp(new FinishLoading3dHandler(projectLoader));
            return;
         }
         default: {
            ConfiguratorController $this$onStateLoaded = this.controller;
            Intrinsics.e($this$onStateLoaded, "$this_onStateLoaded");
            // Every refresh from this action passes true.
            $this$onStateLoaded.toolboxManager.refresh(true);
            return;
         }
      }
   }
}
