package lh;

import ah.k_2;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeObserver;
import io.reactivex.rxjava3.core.SingleSource;

/** Maybe.fromSingle: the single's success or error. */
public final class g_2<T> extends k_2<T> {

   private final SingleSource<T> source;

   public g_2( SingleSource<T> source ) {
      this.source = source;
   }

   @Override
   protected void subscribeActual( MaybeObserver<? super T> observer ) {
      Maybe.fromSingle( source ).subscribe( observer );
   }
}
