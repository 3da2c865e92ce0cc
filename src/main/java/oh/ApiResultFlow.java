package oh;

import java.util.concurrent.Callable;

import org.reactivestreams.Publisher;

import ah.a0_2;
import ah.f_2;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.functions.Function;

/** The result of a call, computed at each subscription, whose items then flow through {@link #then}. */
public final class ApiResultFlow<T> extends a0_2<T> {

   private final Single<T> actual;

   public ApiResultFlow( Callable<? extends T> call ) {
      this.actual = Single.fromCallable( call );
   }

   /** Single.flatMapPublisher: the publisher the function gives for the result. */
   public <R> f_2<R> then( Function<? super T, ? extends Publisher<? extends R>> next ) {
      return e( next );
   }

   @Override
   protected void subscribeActual( SingleObserver<? super T> observer ) {
      actual.subscribe( observer );
   }
}
