package kh;

import org.reactivestreams.Publisher;

import ah.b_2;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.Flowable;

/** Flowable.ignoreElements: completes or fails with the source, dropping its items. */
public final class v_2<T> extends b_2 {

   private final Completable actual;

   public v_2( Publisher<T> source ) {
      this.actual = Flowable.fromPublisher( source ).ignoreElements();
   }

   @Override
   protected void subscribeActual( CompletableObserver observer ) {
      actual.subscribe( observer );
   }
}
