package di;

import java.util.Collection;

/** Kotlin's collection sizing under a short name. */
public final class o_2 {

   private o_2() {
   }

   /** The size of a collection, or the default for any other iterable (collectionSizeOrDefault). */
   public static int j( Iterable<?> items, int defaultSize ) {
      return items instanceof Collection ? ( (Collection<?>) items ).size() : defaultSize;
   }
}
