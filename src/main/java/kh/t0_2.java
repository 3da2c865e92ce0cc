package kh;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

import ah.f_2;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Function;

/** Flowable.zip over an array of sources, or over an iterable of them when the array is null. */
public final class t0_2<T, R> extends f_2<R> {

   private final Flowable<R> actual;

   public t0_2( Publisher<? extends T>[] sources, Iterable<? extends Publisher<? extends T>> sourcesIterable,
         Function<? super Object[], ? extends R> zipper, int bufferSize, boolean delayError ) {
      this.actual = sources != null
            ? Flowable.zipArray( zipper, delayError, bufferSize, sources )
            : Flowable.zip( sourcesIterable, zipper, delayError, bufferSize );
   }

   @Override
   protected void subscribeActual( Subscriber<? super R> subscriber ) {
      actual.subscribe( subscriber );
   }
}
