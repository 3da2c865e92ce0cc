package kh;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

import ah.f_2;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Function;

/** Flowable.onErrorReturn: an error is replaced by the item the function gives for it, then completion. */
public final class f0_2<T> extends f_2<T> {

   private final Flowable<T> actual;

   public f0_2( Publisher<T> source, Function<? super Throwable, ? extends T> valueSupplier ) {
      this.actual = Flowable.fromPublisher( source ).onErrorReturn( valueSupplier );
   }

   @Override
   protected void subscribeActual( Subscriber<? super T> subscriber ) {
      actual.subscribe( subscriber );
   }
}
