package kh;

import org.reactivestreams.Subscriber;

import ah.f_2;
import io.reactivex.rxjava3.core.Flowable;

/** Flowable.just: emits the one value, which {@link #get} also gives without subscribing. */
public final class x_2<T> extends f_2<T> implements wh.e_2<T> {

   private final T value;

   public x_2( T value ) {
      this.value = value;
   }

   @Override
   public T get() {
      return value;
   }

   @Override
   protected void subscribeActual( Subscriber<? super T> subscriber ) {
      Flowable.just( value ).subscribe( subscriber );
   }
}
