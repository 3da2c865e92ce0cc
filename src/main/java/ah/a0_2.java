package ah;

import org.reactivestreams.Publisher;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

/** A Single under its short name: each short member hands on to the Single operator it stands for. */
public abstract class a0_2<T> extends Single<T> {

   /** Single.just. */
   public static <T> a0_2<T> f( T item ) {
      return wrap( Single.just( item ) );
   }

   /** Single.zip of two sources. */
   public static <T1, T2, R> a0_2<R> n( SingleSource<? extends T1> first, SingleSource<? extends T2> second,
         BiFunction<? super T1, ? super T2, ? extends R> zipper ) {
      return wrap( Single.zip( first, second, zipper ) );
   }

   /** Single.flatMapPublisher. */
   public final <R> f_2<R> e( Function<? super T, ? extends Publisher<? extends R>> mapper ) {
      return f_2.wrap( flatMapPublisher( mapper ) );
   }

   /** Single.map. */
   public final <R> a0_2<R> g( Function<? super T, ? extends R> mapper ) {
      return new oh.j_2<>( this, mapper );
   }

   /** Single.observeOn. */
   public final a0_2<T> h( Scheduler scheduler ) {
      return wrap( observeOn( scheduler ) );
   }

   /** Single.subscribe with success and error callbacks. */
   public final Disposable i( Consumer<? super T> onSuccess, Consumer<? super Throwable> onError ) {
      return subscribe( onSuccess, onError );
   }

   /** Single.subscribeOn. */
   public final a0_2<T> k( Scheduler scheduler ) {
      return wrap( subscribeOn( scheduler ) );
   }

   /** Single.toFlowable. */
   public final f_2<T> l() {
      return f_2.wrap( toFlowable() );
   }

   static <T> a0_2<T> wrap( Single<T> source ) {
      return source instanceof a0_2 ? (a0_2<T>) source : new Wrapped<>( source );
   }

   /** A plain Single seen through its short name. */
   private static final class Wrapped<T> extends a0_2<T> {
      private final Single<T> source;

      Wrapped( Single<T> source ) {
         this.source = source;
      }

      @Override
      protected void subscribeActual( SingleObserver<? super T> observer ) {
         source.subscribe( observer );
      }
   }
}
