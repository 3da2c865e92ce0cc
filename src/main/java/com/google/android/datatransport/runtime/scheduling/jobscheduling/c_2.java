package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import java.util.List;

import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;

/** Lambda holder: emits the items of a list in order, then completes, stopping once cancelled. */
public final class c_2<T> implements FlowableOnSubscribe<T> {

   private final List<T> items;

   /** The cart's entries (ProjectRecapViews), read now. */
   @SuppressWarnings( "unchecked" )
   public c_2( app.data.CartProvider cart ) {
      this( (List<T>) cart.entries() );
   }

   public c_2( List<T> items ) {
      this.items = items;
   }

   @Override
   public void subscribe( FlowableEmitter<T> emitter ) {
      for( T item : items ) {
         if( emitter.isCancelled() ) {
            return;
         }
         emitter.onNext( item );
      }
      emitter.onComplete();
   }
}
