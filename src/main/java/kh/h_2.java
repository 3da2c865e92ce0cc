package kh;

import java.util.Collection;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

import ah.f_2;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Supplier;

/** Flowable.distinct: an item passes only if its key was not seen yet in the collection. */
public final class h_2<T, K> extends f_2<T> {

   private final Flowable<T> actual;

   public h_2( Publisher<T> source, Function<? super T, K> keySelector,
         Supplier<? extends Collection<? super K>> collectionSupplier ) {
      this.actual = Flowable.fromPublisher( source ).distinct( keySelector, collectionSupplier );
   }

   @Override
   protected void subscribeActual( Subscriber<? super T> subscriber ) {
      actual.subscribe( subscriber );
   }
}
