package kh;

import org.reactivestreams.Subscriber;

import ah.f_2;
import io.reactivex.rxjava3.internal.subscriptions.EmptySubscription;

/** Flowable.empty: completes at once. */
public final class j_2 extends f_2<Object> {

   public static final j_2 s = new j_2();

   private j_2() {
   }

   @Override
   protected void subscribeActual( Subscriber<? super Object> subscriber ) {
      EmptySubscription.complete( subscriber );
   }
}
