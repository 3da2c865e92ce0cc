package lh;

import ah.k_2;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeObserver;

/** Maybe.just: succeeds with the one value. */
public final class j_2<T> extends k_2<T> {

   private final T value;

   public j_2( T value ) {
      this.value = value;
   }

   @Override
   protected void subscribeActual( MaybeObserver<? super T> observer ) {
      Maybe.just( value ).subscribe( observer );
   }
}
