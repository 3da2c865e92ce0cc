package lh;

import ah.k_2;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeObserver;

/** Maybe.empty: completes with no item. */
public final class d_2 extends k_2<Object> {

   public static final d_2 c = new d_2();

   private d_2() {
   }

   @Override
   protected void subscribeActual( MaybeObserver<? super Object> observer ) {
      Maybe.empty().subscribe( observer );
   }
}
