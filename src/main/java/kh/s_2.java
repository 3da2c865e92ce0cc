package kh;

import org.reactivestreams.Subscriber;

import ah.f_2;
import io.reactivex.rxjava3.core.Flowable;

/** Flowable.fromIterable. */
public final class s_2<T> extends f_2<T> {

   private final Flowable<T> actual;

   public s_2( Iterable<? extends T> items ) {
      this.actual = Flowable.fromIterable( items );
   }

   @Override
   protected void subscribeActual( Subscriber<? super T> subscriber ) {
      actual.subscribe( subscriber );
   }
}
