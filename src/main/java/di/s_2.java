package di;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/** Kotlin's collection functions under short names. */
public final class s_2 {

   private s_2() {
   }

   /** The first element, or null when the list is empty (firstOrNull). */
   public static <T> T C( List<? extends T> list ) {
      return CollectionsKt.firstOrNull( list );
   }

   /**
    * joinToString with Kotlin's defaults for the arguments whose bit is set in mask: 1 separator ", ",
    * 2 prefix "", 4 postfix "", 8 limit -1 (no limit), 16 truncated "...", 32 no transform.
    */
   public static <T> String H( Iterable<? extends T> items, CharSequence separator, CharSequence prefix,
         CharSequence postfix, int limit, CharSequence truncated, Function1<? super T, ? extends CharSequence> transform,
         int mask, Object unused ) {
      return CollectionsKt.joinToString( items,
            ( mask & 1 ) != 0 ? ", " : separator,
            ( mask & 2 ) != 0 ? "" : prefix,
            ( mask & 4 ) != 0 ? "" : postfix,
            ( mask & 8 ) != 0 ? -1 : limit,
            ( mask & 16 ) != 0 ? "..." : truncated,
            ( mask & 32 ) != 0 ? null : transform );
   }

   /** The only element; throws when the list is empty or holds more than one (single). */
   public static <T> T Q( List<? extends T> list ) {
      return CollectionsKt.single( list );
   }
}
