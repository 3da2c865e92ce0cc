package kh;

import org.reactivestreams.Publisher;

import ah.b_2;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Function;

/** Flowable.flatMapCompletable: completes when every item's completable has. */
public final class o_2<T> extends b_2 {

   private final Completable actual;

   public o_2( Publisher<T> source, Function<? super T, ? extends CompletableSource> mapper, boolean delayErrors,
         int maxConcurrency ) {
      this.actual = Flowable.fromPublisher( source ).flatMapCompletable( mapper, delayErrors, maxConcurrency );
   }

   @Override
   protected void subscribeActual( CompletableObserver observer ) {
      actual.subscribe( observer );
   }
}
