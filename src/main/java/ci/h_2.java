package ci;

/** A pair of values: c is the first, s the second. */
public final class h_2<A, B> {

   public final A c;

   public final B s;

   public h_2( A first, B second ) {
      this.c = first;
      this.s = second;
   }
}
