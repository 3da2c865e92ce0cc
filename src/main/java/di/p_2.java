package di;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;

/** Kotlin's indexed iteration under a short name. */
public final class p_2 {

   private p_2() {
   }

   /** The items paired with their index, in order (withIndex). */
   public static <T> Iterable<IndexedValue<T>> m( Iterable<? extends T> items ) {
      return CollectionsKt.withIndex( items );
   }
}
