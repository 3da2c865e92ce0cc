package app.configuration;

import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch;

import app.performance.ApplicationPerformance;
import app.performance.config.PerformanceConfig;
import app.performance.modules.AppModule;
import app.tracing.PerformanceTracker;
import io.reactivex.rxjava3.functions.Function;

import java.util.List;
import java.util.Objects;

import oi.Intrinsics;

/**
 * Fills the search result's ids with the output's category ids. Kind 0 also closes the
 * database-load performance trace.
 */
public final class ShadeCategoryMapper implements Function {
   public final int kind;
   public final ShadeSearch.ShadeSearchOutput output;

   public ShadeCategoryMapper(ShadeSearch.ShadeSearchOutput output, int kind) {
      this.kind = kind;
      this.output = output;
   }

   @Override
   public final Object apply(Object p0) {
      int kind = this.kind;
      // When the output has no categories, ids is built from this -1 value instead.
      Long noCategory = -1L;
      switch (kind) {
         case 0: {
            ShadeSearch.ShadeSearchOutput shadeSearch = this.output;
            PartChooser.SearchResult result = (PartChooser.SearchResult) p0;
            List categoryIds;
            if (shadeSearch.hasCategories(false)) {
               categoryIds = shadeSearch.categoryIds(false);
               Intrinsics.d(categoryIds, "shadeSearch.categoryIds(false)");
            } else {
               categoryIds = di.n_2.c(noCategory);
            }
            Objects.requireNonNull(result);
            // The same result object is updated and returned; no new result is created.
            result.ids = categoryIds;
            PerformanceTracker tracker = ApplicationPerformance.tracker;
            Objects.requireNonNull(tracker);
            // Only when performance tracking is enabled does this mark the end of the DB load, end
            // the trace and report it, in that order.
            if (PerformanceConfig.enabled) {
               tracker.mark(AppModule.DB_LOAD_END);
               tracker.end();
               tracker.report();
            }
            return result;
         }
         default: {
            ShadeSearch.ShadeSearchOutput shadeSearch = this.output;
            PartChooser.SearchResult result = (PartChooser.SearchResult) p0;
            List categoryIds;
            if (shadeSearch.hasCategories(false)) {
               categoryIds = shadeSearch.categoryIds(false);
               Intrinsics.d(categoryIds, "shadeSearch.categoryIds(false)");
            } else {
               categoryIds = di.n_2.c(noCategory);
            }
            Objects.requireNonNull(result);
            result.ids = categoryIds;
            return result;
         }
      }
   }
}
