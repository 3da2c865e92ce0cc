package kh;

import org.reactivestreams.Publisher;

import ah.a0_2;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.functions.BiFunction;

/** Flowable.reduce from a seed. */
public final class g0_2<T, R> extends a0_2<R> {

   private final Single<R> actual;

   public g0_2( Publisher<T> source, R seed, BiFunction<R, ? super T, R> reducer ) {
      this.actual = Flowable.fromPublisher( source ).reduce( seed, reducer );
   }

   @Override
   protected void subscribeActual( SingleObserver<? super R> observer ) {
      actual.subscribe( observer );
   }
}
