package jh;

import ah.b_2;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;

/** Completable.complete: completes at once. */
public final class c_2 extends b_2 {

   public static final c_2 c = new c_2();

   private c_2() {
   }

   @Override
   protected void subscribeActual( CompletableObserver observer ) {
      Completable.complete().subscribe( observer );
   }
}
