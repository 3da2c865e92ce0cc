package ai;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

/**
 * A BehaviorSubject: each new observer first gets the latest value (the initial one, unless null),
 * then every later one.
 */
public final class a_2<T> extends Observable<T> implements Observer<T> {

   private final BehaviorSubject<T> subject;

   public a_2( T initialValue ) {
      this.subject = initialValue == null ? BehaviorSubject.create() : BehaviorSubject.createDefault( initialValue );
   }

   @Override
   protected void subscribeActual( Observer<? super T> observer ) {
      subject.subscribe( observer );
   }

   @Override
   public void onSubscribe( Disposable d ) {
      subject.onSubscribe( d );
   }

   @Override
   public void onNext( T value ) {
      subject.onNext( value );
   }

   @Override
   public void onError( Throwable error ) {
      subject.onError( error );
   }

   @Override
   public void onComplete() {
      subject.onComplete();
   }
}
