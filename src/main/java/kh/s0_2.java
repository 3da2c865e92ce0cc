package kh;

import java.util.List;

import org.reactivestreams.Publisher;

import ah.a0_2;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;

/** Flowable.toList: one list of every item, at completion. */
public final class s0_2<T> extends a0_2<List<T>> {

   private final Single<List<T>> actual;

   public s0_2( Publisher<T> source ) {
      this.actual = Flowable.fromPublisher( source ).toList();
   }

   @Override
   protected void subscribeActual( SingleObserver<? super List<T>> observer ) {
      actual.subscribe( observer );
   }
}
