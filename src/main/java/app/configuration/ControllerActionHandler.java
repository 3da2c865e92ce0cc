/*
 * Bundles several callbacks on one configurator controller. As a two-argument mapper it loads,
 * through the controller's project session, the accessory for a part instance in a configuration.
 * As a callback, kinds 0 and 1 open a saved project in the session, and other kinds load the
 * project through the configurator on the controller's task scheduler. As a finish listener it
 * hides the room configuration.
 */
package app.configuration;

import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.Project;
import com.talrerel.osmose.core.model.objects.server.Accessory;

import app.command.Commands;
import app.configuration2.Configurator;
import app.configuration2.DisposableManager;
import app.controller.AbstractGenerator;
import app.rx.support.ErrorHandler;
import app.session.ProjectSession;

import functional.Callback;
import functional.TwoArgMapper;

import oi.Intrinsics;

/**
 * Callbacks used by {@link ConfiguratorController} operations.
 */
public final class ControllerActionHandler implements TwoArgMapper, Callback, Commands.FinishListener {
   /**
    * Only call reads the kind, while apply and onFinish act the same for every kind.
    */
   public final int kind;
   public final ConfiguratorController controller;

   public ControllerActionHandler(ConfiguratorController controller, int kind) {
      this.kind = kind;
      switch (this.kind) {
         case 0:
         case 1:
         case 2:
         default:
            this.controller = controller;
            break;
         case 3:
            this.controller = controller;
      }
   }

   /**
    * The session load asks for the accessory model type with a final flag of true, and the result
    * is cast to Accessory, so a result of another class throws a ClassCastException here.
    */
   @Override
   public Object apply(Object p0, Object p1) {
      ConfiguratorController $this$controllerOp = this.controller;
      Configuration configuration = (Configuration) p0;
      PartInstance partInstance = (PartInstance) p1;
      Intrinsics.e($this$controllerOp, "$this_controllerOp");
      ProjectSession session = $this$controllerOp.projectSession;
      // The part is looked up by the configuration's instance id together with the part instance.
      long instanceId = configuration.instanceId();
      Intrinsics.d(partInstance, "partInstance");
      return (Accessory) session.loadPart(instanceId, partInstance, ModelType.accessory, true);
   }

   @Override
   public void call(Object value) {
      switch (this.kind) {
         case 0: {
            ConfiguratorController this$0 = this.controller;
            Project savedProject = (Project) value;
            Intrinsics.e(this$0, "this$0");
            Intrinsics.e(savedProject, "savedProject");
            // Kinds 0 and 1 act the same, opening the saved project with false as the second
            // argument.
            this$0.projectSession.openProject(savedProject, false);
            return;
         }
         case 1: {
            ConfiguratorController this$0 = this.controller;
            Project savedProject = (Project) value;
            Intrinsics.e(this$0, "this$0");
            Intrinsics.e(savedProject, "savedProject");
            this$0.projectSession.openProject(savedProject, false);
            return;
         }
         default: {
            AbstractGenerator $this$apply = this.controller;
            Project project = (Project) value;
            Intrinsics.e($this$apply, "$this_apply");
            // The load's subscriptions are handed to the controller's task scheduler, and errors
            // go to the default handler.
            DisposableManager subscriptions = $this$apply.getTaskScheduler();
            ErrorHandler handler = ErrorHandler.DEFAULT;
            Intrinsics.d(project, "project");
            Intrinsics.e(subscriptions, "subscriptions");
            Configurator.INSTANCE.loadProject(subscriptions, handler, project, null, true);
            return;
         }
      }
   }

   @Override
   public void onFinish() {
      ConfiguratorController $this$controllerOp = this.controller;
      Intrinsics.e($this$controllerOp, "$this_controllerOp");
      // Acts on the configuration the session holds at the moment the command finishes.
      $this$controllerOp.projectSession.configuration.hideRoomConfiguration();
   }
}
