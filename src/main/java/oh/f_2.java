package oh;

import java.util.concurrent.Callable;

import ah.a0_2;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;

/**
 * A single value: given a Callable, what it returns at each subscription (an exception it throws is
 * signalled as the error); given anything else, that value itself.
 */
public final class f_2<T> extends a0_2<T> {

   private final Single<T> actual;

   public f_2( Callable<? extends T> callable ) {
      this.actual = Single.fromCallable( callable );
   }

   public f_2( T value ) {
      this.actual = Single.just( value );
   }

   @Override
   protected void subscribeActual( SingleObserver<? super T> observer ) {
      actual.subscribe( observer );
   }
}
