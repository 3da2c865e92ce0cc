package jh;

import ah.b_2;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.functions.Action;

/** Completable.fromAction: runs the action at each subscription, then completes. */
public final class d_2 extends b_2 {

   private final Action action;

   public d_2( Action action ) {
      this.action = action;
   }

   @Override
   protected void subscribeActual( CompletableObserver observer ) {
      Completable.fromAction( action ).subscribe( observer );
   }
}
