package kh;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

import ah.f_2;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Function;

/** Flowable.map. */
public final class y_2<T, R> extends f_2<R> {

   private final Flowable<R> actual;

   public y_2( Publisher<T> source, Function<? super T, ? extends R> mapper ) {
      this.actual = Flowable.fromPublisher( source ).map( mapper );
   }

   @Override
   protected void subscribeActual( Subscriber<? super R> subscriber ) {
      actual.subscribe( subscriber );
   }
}
