package kh;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.util.ErrorMode;

/** Flowable.concatMap; BOUNDARY and END delay errors to the end of the current inner source or of all. */
public final class f_2<T, R> extends ah.f_2<R> {

   private final Flowable<R> actual;

   public f_2( Publisher<T> source, Function<? super T, ? extends Publisher<? extends R>> mapper, int prefetch,
         ErrorMode errorMode ) {
      Flowable<T> upstream = Flowable.fromPublisher( source );
      this.actual = errorMode == ErrorMode.IMMEDIATE
            ? upstream.concatMap( mapper, prefetch )
            : upstream.concatMapDelayError( mapper, errorMode == ErrorMode.END, prefetch );
   }

   @Override
   protected void subscribeActual( Subscriber<? super R> subscriber ) {
      actual.subscribe( subscriber );
   }
}
