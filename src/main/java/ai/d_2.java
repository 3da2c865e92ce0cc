package ai;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.Subject;

/** A subject whose values may be given from several threads at once; they reach observers one at a time. */
public class d_2<T> extends Observable<T> implements Observer<T> {

   private final Subject<T> subject;

   d_2( Subject<T> subject ) {
      this.subject = subject;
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
