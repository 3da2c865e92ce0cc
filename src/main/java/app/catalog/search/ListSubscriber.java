/*
 * Fills an RxJava Flowable by fetching furniture from Furnitures, by id list for kind 0 and by
 * reference list for any other kind. The fetch method writes items to the emitter itself, and this
 * class then either completes the stream or reports the failure.
 */
package app.catalog.search;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;

public final class ListSubscriber implements FlowableOnSubscribe {

   public final int kind;

   public final List list;

   /**
    * The Furnitures instance that does the fetch. It and the list are the only state, and both are
    * fixed at construction.
    */
   public final Furnitures owner;

   public ListSubscriber( Furnitures furnitures, List list2, int i ) {
      this.kind = i;
      this.owner = furnitures;
      this.list = list2;
   }

   @Override
   public final void subscribe( FlowableEmitter observableEmitter ) {
      switch( this.kind ) {
         case 0:
            Furnitures furnitures = this.owner;
            List list2 = this.list;
            Intrinsics.checkNotNullParameter( furnitures, "this$0" );
            Intrinsics.checkNotNullParameter( list2, "$ids" );
            // The fetch pushes items straight to the emitter. Completion follows only if isCancelled() is
            // false, and any Exception goes to onError instead.
            try {
               furnitures.fetchByIds( list2, observableEmitter );
               FlowableEmitter bufferEmitter = observableEmitter;
               if( !bufferEmitter.isCancelled() ) {
                  observableEmitter.onComplete();
                  return;
               }
               return;
            } catch( Exception e ) {
               observableEmitter.onError(
                  e
               );
               return;
            }
         // Any kind other than 0 treats list as references, and the flow matches kind 0 apart from
         // calling fetchByReferences.
         default:
            Furnitures furnitures2 = this.owner;
            List list3 = this.list;
            Intrinsics.checkNotNullParameter( furnitures2, "this$0" );
            Intrinsics.checkNotNullParameter( list3, "$references" );
            try {
               furnitures2.fetchByReferences( list3, observableEmitter );
               FlowableEmitter bufferEmitter2 = observableEmitter;
               if( !bufferEmitter2.isCancelled() ) {
                  observableEmitter.onComplete();
                  return;
               }
               // A cancelled subscriber gets neither onComplete nor onError from a fetch that
               // finished without throwing.
               return;
            } catch( Exception e2 ) {
               observableEmitter.onError(
                  e2
               );
               return;
            }
      }
   }
}
