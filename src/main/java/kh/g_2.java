package kh;

import org.reactivestreams.Subscriber;

import ah.h_2;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Cancellable;

/** Flowable.create: the source pushes its items into a {@link b_2}, buffered by the given strategy. */
public final class g_2<T> extends Flowable<T> {

   private final Flowable<T> actual;

   public g_2( h_2<T> source, BackpressureStrategy backpressure ) {
      this.actual = Flowable.create( source, backpressure );
   }

   @Override
   protected void subscribeActual( Subscriber<? super T> subscriber ) {
      actual.subscribe( subscriber );
   }

   /** The emitter given to a source: c tells whether the subscriber has cancelled, d signals an error. */
   public static final class b_2<T> implements ah.g_2<T> {

      private final FlowableEmitter<T> emitter;

      public b_2( FlowableEmitter<T> emitter ) {
         this.emitter = emitter;
      }

      /** Whether downstream has cancelled. */
      public boolean c() {
         return emitter.isCancelled();
      }

      /** Signals the error downstream. */
      public void d( Throwable error ) {
         emitter.onError( error );
      }

      @Override
      public void onNext( T value ) {
         emitter.onNext( value );
      }

      @Override
      public void onError( Throwable error ) {
         emitter.onError( error );
      }

      @Override
      public void onComplete() {
         emitter.onComplete();
      }

      @Override
      public void setDisposable( Disposable disposable ) {
         emitter.setDisposable( disposable );
      }

      @Override
      public void setCancellable( Cancellable cancellable ) {
         emitter.setCancellable( cancellable );
      }

      @Override
      public long requested() {
         return emitter.requested();
      }

      @Override
      public boolean isCancelled() {
         return emitter.isCancelled();
      }

      @Override
      public FlowableEmitter<T> serialize() {
         return emitter.serialize();
      }

      @Override
      public boolean tryOnError( Throwable error ) {
         return emitter.tryOnError( error );
      }
   }
}
