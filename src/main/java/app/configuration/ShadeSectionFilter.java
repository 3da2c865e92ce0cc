/*
 * Keeps a part section in an RxJava stream only when the shade search output matches the section's
 * id. Both kinds make the same test.
 */
package app.configuration;

import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch;

import io.reactivex.rxjava3.functions.Predicate;

/**
 * Filters the {@link PartChooser.PartSection}s that are not matching the
 * {@link ShadeSearch.ShadeSearchOutput} criterion.
 */
public final class ShadeSectionFilter implements Predicate {
   public final int kind;
   /**
    * Shared by both kinds, and a section passes exactly when this output's matchesSection returns
    * true for its id.
    */
   public final ShadeSearch.ShadeSearchOutput output;

   public ShadeSectionFilter(ShadeSearch.ShadeSearchOutput output, int kind) {
      this.kind = kind;
      switch (this.kind) {
         case 0:
         default:
            this.output = output;
            break;
         case 1:
            this.output = output;
      }
   }

   @Override
   public final boolean test(Object p0) {
      boolean matches;
      switch (this.kind) {
         case 0:
         default:
            ShadeSearch.ShadeSearchOutput output = this.output;
            PartChooser.PartSection section = (PartChooser.PartSection) p0;
            // Only the section id is tested, so the section's other fields have no effect on the
            // result.
            matches = output.matchesSection(section.id);
            break;
         case 1:
            matches = this.output.matchesSection(((PartChooser.PartSection) p0).id);
      }

      return matches;
   }
}
