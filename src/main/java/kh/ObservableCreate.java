package kh;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Cancellable;

/** Observable.create, whose source is handed a {@link CreateEmitter}. */
public final class ObservableCreate<T> extends Observable<T> {

   private final ObservableOnSubscribe<T> source;

   public ObservableCreate( ObservableOnSubscribe<T> source ) {
      this.source = source;
   }

   @Override
   protected void subscribeActual( Observer<? super T> observer ) {
      Observable.<T>create( emitter -> source.subscribe( new CreateEmitter<>( emitter ) ) ).subscribe( observer );
   }

   /** The emitter given to the source: c tells whether it is disposed, d signals an error. */
   public static final class CreateEmitter<T> implements ObservableEmitter<T> {

      private final ObservableEmitter<T> emitter;

      CreateEmitter( ObservableEmitter<T> emitter ) {
         this.emitter = emitter;
      }

      /** Whether the observer has disposed. */
      public boolean c() {
         return emitter.isDisposed();
      }

      /** Signals the error to the observer. */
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
      public boolean isDisposed() {
         return emitter.isDisposed();
      }

      @Override
      public ObservableEmitter<T> serialize() {
         return emitter.serialize();
      }

      @Override
      public boolean tryOnError( Throwable error ) {
         return emitter.tryOnError( error );
      }
   }
}
