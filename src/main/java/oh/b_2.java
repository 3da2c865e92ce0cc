package oh;

import ah.b0_2;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Cancellable;

/** Single.create: the source signals its result through an {@link a_2}. */
public final class b_2<T> extends Single<T> {

   private final Single<T> actual;

   public b_2( SingleOnSubscribe<T> source ) {
      this.actual = Single.create( source );
   }

   @Override
   protected void subscribeActual( SingleObserver<? super T> observer ) {
      actual.subscribe( observer );
   }

   /** The emitter given to a source: b signals success, a signals an error. */
   public static final class a_2<T> implements b0_2<T> {

      private final SingleEmitter<T> emitter;

      public a_2( SingleEmitter<T> emitter ) {
         this.emitter = emitter;
      }

      /** Signals the error. */
      public void a( Throwable error ) {
         emitter.onError( error );
      }

      /** Signals the value. */
      public void b( T value ) {
         emitter.onSuccess( value );
      }

      @Override
      public void onSuccess( T value ) {
         emitter.onSuccess( value );
      }

      @Override
      public void onError( Throwable error ) {
         emitter.onError( error );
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
      public boolean isDisposed() {
         return emitter.isDisposed();
      }

      @Override
      public boolean tryOnError( Throwable error ) {
         return emitter.tryOnError( error );
      }
   }
}
