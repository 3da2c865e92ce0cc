package kh;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

import ah.f_2;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.functions.Function;

/** Flowable.flatMapSingle. */
public final class q_2<T, R> extends f_2<R> {

   private final Flowable<R> actual;

   public q_2( Publisher<T> source, Function<? super T, ? extends SingleSource<? extends R>> mapper,
         boolean delayErrors, int maxConcurrency ) {
      this.actual = Flowable.fromPublisher( source ).flatMapSingle( mapper, delayErrors, maxConcurrency );
   }

   @Override
   protected void subscribeActual( Subscriber<? super R> subscriber ) {
      actual.subscribe( subscriber );
   }
}
