package ah;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

/** A Completable under its short name: each short member hands on to the Completable operator it stands for. */
public abstract class b_2 extends Completable {

   /** Completable.timer. */
   public static b_2 l( long delay, TimeUnit unit ) {
      return wrap( Completable.timer( delay, unit ) );
   }

   /** Completable.andThen: the publisher runs once this completes. */
   public final <T> f_2<T> f( Publisher<T> next ) {
      return f_2.wrap( andThen( next ) );
   }

   /** Completable.observeOn. */
   public final b_2 g( Scheduler scheduler ) {
      return wrap( observeOn( scheduler ) );
   }

   /** Completable.subscribe with completion and error callbacks. */
   public final Disposable i( Action onComplete, Consumer<? super Throwable> onError ) {
      return subscribe( onComplete, onError );
   }

   static b_2 wrap( Completable source ) {
      return source instanceof b_2 ? (b_2) source : new Wrapped( source );
   }

   /** A plain Completable seen through its short name. */
   private static final class Wrapped extends b_2 {
      private final Completable source;

      Wrapped( Completable source ) {
         this.source = source;
      }

      @Override
      protected void subscribeActual( CompletableObserver observer ) {
         source.subscribe( observer );
      }
   }
}
