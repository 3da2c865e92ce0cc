/*
 * Plays two roles depending on the constructor used. Made with a search output, it is an RxJava
 * mapper that sets a chooser result's ids. Made with a configuration, it is a Kotlin function over
 * part instances that gathers their shade ids and asks the chooser controller for the matching
 * search items.
 */
package app.configuration;

import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch;

import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.Shade;

import app.configuration4.DataFillMode;
import datalayer.DataLayerManager;
import io.reactivex.rxjava3.functions.Function;
import j9.Timings;
import k9.TimingEvent;
import kotlin.jvm.functions.Function1;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import oi.Intrinsics;
import kotlin.collections.CollectionsKt;

/**
 * Fills the search result's ids with the output's category ids. Kind 0 also notes the end of the
 * database load. Made with a configuration (kind 2), it gives the search items of the shades the
 * given instances take.
 */
public final class ShadeCategoryMapper implements Function, Function1 {
   /**
    * The output constructor stores the given value, and the configuration constructor fixes it at
    * 2, which apply handles like any non-zero kind.
    */
   public final int kind;
   /**
    * Null when made with a configuration, so apply only works on instances made with an output.
    */
   public final ShadeSearch.ShadeSearchOutput output;
   /**
    * This and the next two fields are null when made with an output, so invoke only works on
    * instances made with the configuration constructor.
    */
   public final Configuration configuration;
   public final PartChooserController controller;
   public final PartChooser.SectionsConfiguration chooserConfiguration;

   public ShadeCategoryMapper(ShadeSearch.ShadeSearchOutput output, int kind) {
      this.kind = kind;
      this.output = output;
      this.configuration = null;
      this.controller = null;
      this.chooserConfiguration = null;
   }

   public ShadeCategoryMapper(Configuration configuration, PartChooserController controller,
         PartChooser.SectionsConfiguration chooserConfiguration) {
      this.kind = 2;
      this.output = null;
      this.configuration = configuration;
      this.controller = controller;
      this.chooserConfiguration = chooserConfiguration;
   }

   /** The search items (tags, search string) of the shades the instances of the sections take. */
   @Override
   public final Object invoke(Object instances) {
      // A LinkedHashSet drops shade ids found for more than one instance while keeping first-seen
      // order: instances yielding shades 4, 7 and then 7, 2 give ids 4, 7, 2.
      Set<Long> shadeIds = new LinkedHashSet<>();
      for (PartInstance instance : (List<PartInstance>) instances) {
         // Every instance's shades are loaded against the same configuration with an empty shade
         // search output and DataFillMode.NOTHING.
         for (Shade shade : DataLayerManager.Companion.getShades().loadShades(configuration,
               ShadeSearch.ShadeSearchOutput.empty(), instance, null, DataFillMode.NOTHING)) {
            shadeIds.add(shade.id());
         }
      }
      // Makes one call for all collected ids, using the loading info of the chooser configuration.
      return controller.loadSearchItems(configuration, chooserConfiguration.loadingInfo, shadeIds);
   }

   @Override
   public final Object apply(Object p0) {
      int kind = this.kind;
      // Becomes the only id when the output has no categories, so the result never receives an
      // empty id list.
      Long noCategory = -1L;
      switch (kind) {
         case 0: {
            ShadeSearch.ShadeSearchOutput shadeSearch = this.output;
            PartChooser.SearchResult result = (PartChooser.SearchResult) p0;
            List categoryIds;
            if (shadeSearch.hasCategories(false)) {
               // The category ids are copied into a new list, so the result does not share the
               // list the output returned.
               categoryIds = new java.util.ArrayList<Long>(shadeSearch.categoryIds(false));
               Intrinsics.d(categoryIds, "shadeSearch.categoryIds(false)");
            } else {
               categoryIds = CollectionsKt.listOf(noCategory);
            }
            Objects.requireNonNull(result);
            result.setIds(categoryIds);
            // Started only after the ids are set, and only for kind 0.
            Timings.tracker.start(TimingEvent.DB_LOAD_END);
            return result;
         }
         default: {
            ShadeSearch.ShadeSearchOutput shadeSearch = this.output;
            PartChooser.SearchResult result = (PartChooser.SearchResult) p0;
            List categoryIds;
            if (shadeSearch.hasCategories(false)) {
               categoryIds = new java.util.ArrayList<Long>(shadeSearch.categoryIds(false));
               Intrinsics.d(categoryIds, "shadeSearch.categoryIds(false)");
            } else {
               categoryIds = CollectionsKt.listOf(noCategory);
            }
            Objects.requireNonNull(result);
            result.setIds(categoryIds);
            return result;
         }
      }
   }
}
