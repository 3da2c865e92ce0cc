package di;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Kotlin's list builders under short names. */
public final class n_2 {

   private n_2() {
   }

   /** An immutable list of the one element (listOf). */
   public static <T> List<T> c( T element ) {
      return CollectionsKt.listOf( element );
   }

   /** A read-only list of the elements (listOf). */
   @SafeVarargs
   public static <T> List<T> d( T... elements ) {
      return CollectionsKt.listOf( elements );
   }

   /** A new mutable list of the elements (mutableListOf). */
   @SafeVarargs
   public static <T> List<T> g( T... elements ) {
      return CollectionsKt.mutableListOf( elements );
   }
}
