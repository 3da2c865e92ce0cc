package mh;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.util.ErrorMode;

/**
 * Flowable.concatMapSingle: each item's single runs after the previous one ended. BOUNDARY and END
 * delay errors to the end of the current single or of all.
 */
public final class d_2 extends Flowable<Object> {

   private final Flowable<Object> actual;

   @SuppressWarnings( { "unchecked", "rawtypes" } )
   public d_2( Publisher<?> source, Function<?, ?> mapper, ErrorMode errorMode, int prefetch ) {
      Flowable upstream = Flowable.fromPublisher( source );
      Function<Object, SingleSource<Object>> singles = (Function) mapper;
      this.actual = errorMode == ErrorMode.IMMEDIATE
            ? upstream.concatMapSingle( singles, prefetch )
            : upstream.concatMapSingleDelayError( singles, errorMode == ErrorMode.END, prefetch );
   }

   @Override
   protected void subscribeActual( Subscriber<? super Object> subscriber ) {
      actual.subscribe( subscriber );
   }
}
