package oh;

import ah.a0_2;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;

/** Single.cache: the source runs once, and every subscriber gets its result. */
public final class a_2<T> extends a0_2<T> {

   private final Single<T> actual;

   public a_2( SingleSource<T> source ) {
      this.actual = Single.wrap( source ).cache();
   }

   @Override
   protected void subscribeActual( SingleObserver<? super T> observer ) {
      actual.subscribe( observer );
   }
}
