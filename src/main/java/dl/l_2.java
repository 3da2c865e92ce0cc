package dl;

import kotlin.text.StringsKt;

/** Kotlin's string tests under short names. */
public final class l_2 {

   private l_2() {
   }

   /** endsWith, with ignoreCase false when bit 2 of mask is set (Kotlin's default). */
   public static boolean O( String text, String suffix, boolean ignoreCase, int mask, Object unused ) {
      return StringsKt.endsWith( text, suffix, ( mask & 2 ) == 0 && ignoreCase );
   }
}
