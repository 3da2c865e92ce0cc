package ci;

import kotlin.Unit;

/** Kotlin's Unit under a short name. */
public final class q_2 {

   /** The Unit value. */
   public static final Unit a = Unit.INSTANCE;

   private q_2() {
   }
}
