/*
 * Computes, when called, the targets that may be overridden for a list of configurations under a
 * layout mode. With exactly one configuration it uses that configuration's own targets, narrowed
 * to the session's selected accessory when there is one. With any other count it asks for the
 * targets the configurations share.
 */
package app.configuration;

import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurationTargets;
import com.talrerel.osmose.core.model.objects.server.Accessory;

import app.configurator2.LayoutMode;

import java.util.List;
import java.util.concurrent.Callable;

import oi.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class TargetsCallable implements Callable {
   public final List configurations;
   public final ConfiguratorController controller;
   public final LayoutMode target;

   public TargetsCallable(List configurations, ConfiguratorController controller, LayoutMode target) {
      this.configurations = configurations;
      this.controller = controller;
      this.target = target;
   }

   @Override
   public final Object call() {
      List configurations = this.configurations;
      ConfiguratorController $this$controllerOp = this.controller;
      LayoutMode target = this.target;
      Intrinsics.e(configurations, "$configurations");
      Intrinsics.e($this$controllerOp, "$this_controllerOp");
      Intrinsics.e(target, "$target");
      List commonTargets;
      // Exactly one configuration takes the per-configuration path, while zero or several go to
      // commonTargetsOf.
      if (configurations.size() == 1) {
         // When an accessory is selected, its targets are returned without consulting the layout
         // mode's include flags.
         Accessory selectedAccessory = $this$controllerOp.projectSession.selectedAccessory();
         if (selectedAccessory != null) {
            return ((Configuration) CollectionsKt.single(configurations)).targets.targetsForModifiableSelectionForMobile(selectedAccessory);
         } else {
            // Without a selection, the layout mode's filter decides whether accessories and shades
            // are included.
            return ((Configuration) CollectionsKt.single(configurations)).targets.allOverridableTargets(target.getFilter().getIncludeAccessories(), target.getFilter().getIncludeShades());
         }
      } else {
         // Zero configurations also reach this call, and the filter's include flags are passed the
         // same way as in the single case.
         commonTargets = ConfigurationTargets.commonTargetsOf(configurations, target.getFilter().getIncludeAccessories(), target.getFilter().getIncludeShades(), false);
         return commonTargets;
      }
   }
}
