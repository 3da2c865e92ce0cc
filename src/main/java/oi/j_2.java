package oi;

/** {@link Intrinsics} under its other short name. */
public final class j_2 extends Intrinsics {

   private j_2() {
   }
}
