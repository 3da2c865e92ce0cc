package dl;

import java.util.List;

import kotlin.text.StringsKt;

/** Kotlin's string functions under short names. */
public final class p_2 {

   private p_2() {
   }

   /**
    * split on the delimiters, with Kotlin's defaults for the arguments whose bit is set in mask: 2
    * ignoreCase false, 4 limit 0 (no limit).
    */
   public static List<String> w0( CharSequence text, char[] delimiters, boolean ignoreCase, int limit, int mask,
         Object unused ) {
      return StringsKt.split( text, delimiters, ( mask & 2 ) == 0 && ignoreCase, ( mask & 4 ) != 0 ? 0 : limit );
   }

   /** The text without leading and trailing whitespace (trim). */
   public static CharSequence K0( CharSequence text ) {
      return StringsKt.trim( text );
   }
}
