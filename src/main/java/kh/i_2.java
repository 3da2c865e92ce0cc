package kh;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import ah.f_2;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.LongConsumer;

/** Flowable.doOnLifecycle: calls back on subscription, on each request and on cancellation. */
public final class i_2<T> extends f_2<T> {

   private final Flowable<T> actual;

   public i_2( Publisher<T> source, Consumer<? super Subscription> onSubscribe, LongConsumer onRequest,
         Action onCancel ) {
      this.actual = Flowable.fromPublisher( source ).doOnLifecycle( onSubscribe, onRequest, onCancel );
   }

   @Override
   protected void subscribeActual( Subscriber<? super T> subscriber ) {
      actual.subscribe( subscriber );
   }
}
