package dl;

import kotlin.text.StringsKt;

/** Kotlin's number parsing under a short name. */
public final class k_2 {

   private k_2() {
   }

   /** The text as an Int, or null when it is not a valid one (toIntOrNull). */
   public static Integer M( String text ) {
      return StringsKt.toIntOrNull( text );
   }
}
