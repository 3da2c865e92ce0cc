/*
 * Serves as an RxJava mapping function whose branch depends on the kind passed with the shared
 * configuration. Kind 0 takes a part section and loads accessories for each of its part instances
 * through the data layer's accessory loader. It then concatenates the lists and pairs the result
 * with the section. Any other kind copies the configuration, loads the given theme into the copy,
 * stores every shade the theme yields as a displayed part, and publishes the copy as ready.
 */
package app.configuration;

import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.Theme;
import com.talrerel.osmose.core.model.utils.parts.PartsUtils;

import app.catalog.search.AccessoryLoader;
import app.configuration4.ConfigurationCreatorImpl;
import app.configuration4.DataFillMode;
import app.util.Pair;
import datalayer.DataLayerManager;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oi.Intrinsics;
import kotlin.collections.CollectionsKt;

/**
 * Maps a {@link PartChooser.PartSection} to the accessories compatible with its instances,
 * or a {@link Theme} to a copy of the configuration using that theme.
 */
public final class ConfigurationThemeMapper implements Function {
   /**
    * Selects which branch of apply runs: 0 for part sections, any other value for themes.
    */
   public final int kind;
   /**
    * Kind 0 passes this configuration to the loader as is, while other kinds copy it before
    * changing anything.
    */
   public final Configuration configuration;

   public ConfigurationThemeMapper(Configuration configuration, int kind) {
      this.kind = kind;
      switch (this.kind) {
         case 0:
         default:
            this.configuration = configuration;
            break;
         case 1:
            this.configuration = configuration;
      }

   }

   @Override
   public final Object apply(Object p0) {
      switch (this.kind) {
         case 0: {
            Configuration configuration = this.configuration;
            PartChooser.PartSection shadeSection = (PartChooser.PartSection) p0;
            Intrinsics.e(configuration, "$configuration");
            Iterable instances = shadeSection.instances;
            // Capacity is the instance count when the iterable exposes one, else 10. One accessory
            // list is added per instance, in instance order.
            ArrayList accessoryLists = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(instances, 10));
            for (PartInstance instance : (Iterable<PartInstance>) instances) {
               AccessoryLoader loader = DataLayerManager.companion.accessoryLoader();
               PartInstance.PartLocation location = instance.location();
               Intrinsics.d(location, "instance.location()");
               PartInstance.PartCompatibility compatibility = instance.compatibility();
               Intrinsics.d(compatibility, "instance.compatibility()");
               // Each load uses DataFillMode.NOTHING, and the list it returns becomes one element
               // of accessoryLists.
               accessoryLists.add(loader.loadAccessories(configuration, location, compatibility, DataFillMode.NOTHING));
            }

            Iterator iterator = accessoryLists.iterator();
            // A section with no instances produces no lists, so this throws instead of pairing the
            // section with an empty result.
            if (!iterator.hasNext()) {
               throw new UnsupportedOperationException("Empty collection can't be reduced.");
            }

            // The lists are folded into the first one, and each later list is appended to it, so
            // the first loaded list is mutated and returned. Instances yielding [a] and [b, c]
            // give [a, b, c].
            Object merged = iterator.next();
            while (iterator.hasNext()) {
               List next = (List) iterator.next();
               List current = (List) merged;
               merged = current;
               current.addAll(next);
            }

            List accessories = (List) merged;
            return new Pair<>(shadeSection, accessories);
         }
         default: {
            Configuration configuration = this.configuration;
            Theme theme = (Theme) p0;
            // The theme is applied to a copy, so the shared configuration that later calls of this
            // mapper reuse is left unchanged.
            Configuration themed = configuration.copy();
            themed.themeInstance().loadFrom(theme);
            // Shades are read from the themed copy, so they reflect the theme just loaded.
            for (BasePart<?, ?> part : PartsUtils.allShadesFromTheme(themed, ConfigurationCreatorImpl.Companion.getInstance())) {
               themed.storeDisplayedPart(part);
            }
            // The data layer's listeners are told of the themed configuration only after all its
            // shades are stored.
            DataLayerManager.configurationNotifier().notifyReady(themed);
            return themed;
         }
      }
   }
}
