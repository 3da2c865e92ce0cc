package oi;

/** A boolean that a lambda can change in place (Kotlin's Ref.BooleanRef): c is its value. */
public final class v_2 {

   public boolean c;
}
