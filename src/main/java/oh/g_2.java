package oh;

import ah.a0_2;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.functions.Function;

/** Single.map. */
public final class g_2<T, R> extends a0_2<R> {

   private final Single<R> actual;

   public g_2( SingleSource<T> source, Function<? super T, ? extends R> mapper ) {
      this.actual = Single.wrap( source ).map( mapper );
   }

   @Override
   protected void subscribeActual( SingleObserver<? super R> observer ) {
      actual.subscribe( observer );
   }
}
