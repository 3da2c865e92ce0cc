package ah;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;

/** A Flowable under its short name: each short member hands on to the Flowable operator it stands for. */
public abstract class f_2<T> extends Flowable<T> {

   /** Flowable's default buffer size. */
   public static final int c = Flowable.bufferSize();

   /** Emits the items of the iterable. */
   public static <T> f_2<T> k( Iterable<? extends T> items ) {
      return new kh.s_2<>( items );
   }

   /** Emits the items of the array. */
   @SafeVarargs
   public static <T> f_2<T> j( T... items ) {
      return wrap( Flowable.fromArray( items ) );
   }

   /** Flowable.flatMap with its delayErrors, maxConcurrency and bufferSize. */
   public final <R> f_2<R> i( Function<? super T, ? extends Publisher<? extends R>> mapper, boolean delayErrors,
         int maxConcurrency, int bufferSize ) {
      return wrap( flatMap( mapper, delayErrors, maxConcurrency, bufferSize ) );
   }

   /** Flowable.filter. */
   public final f_2<T> h( Predicate<? super T> predicate ) {
      return wrap( filter( predicate ) );
   }

   /** Flowable.map. */
   public final <R> f_2<R> m( Function<? super T, ? extends R> mapper ) {
      return new kh.y_2<>( this, mapper );
   }

   /** Flowable.cache. */
   public final f_2<T> b() {
      return wrap( cache() );
   }

   /** Flowable.cast. */
   public final <U> f_2<U> c( Class<U> type ) {
      return wrap( cast( type ) );
   }

   /** Flowable.compose, with a transformer under its short name. */
   public final <R> f_2<R> d( j_2<? super T, ? extends R> transformer ) {
      @SuppressWarnings( "unchecked" )
      Publisher<R> composed = (Publisher<R>) ( (j_2<T, R>) transformer ).a( this );
      return wrap( Flowable.fromPublisher( composed ) );
   }

   /** Flowable.mergeWith. */
   public final f_2<T> n( Publisher<? extends T> other ) {
      return wrap( mergeWith( other ) );
   }

   /** Flowable.observeOn. */
   public final f_2<T> o( Scheduler scheduler ) {
      return wrap( observeOn( scheduler ) );
   }

   /** Flowable.onBackpressureBuffer. */
   public final f_2<T> p() {
      return wrap( onBackpressureBuffer() );
   }

   /** Flowable.subscribe with item, error and completion callbacks. */
   public final Disposable r( Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete ) {
      return subscribe( onNext, onError, onComplete );
   }

   /** Flowable.subscribeOn. */
   public final f_2<T> u( Scheduler scheduler ) {
      return wrap( subscribeOn( scheduler ) );
   }

   /** Flowable.switchIfEmpty. */
   public final f_2<T> v( Publisher<? extends T> other ) {
      return wrap( switchIfEmpty( other ) );
   }

   static <T> f_2<T> wrap( Flowable<T> source ) {
      return source instanceof f_2 ? (f_2<T>) source : new Wrapped<>( source );
   }

   /** A plain Flowable seen through its short name. */
   private static final class Wrapped<T> extends f_2<T> {
      private final Flowable<T> source;

      Wrapped( Flowable<T> source ) {
         this.source = source;
      }

      @Override
      protected void subscribeActual( Subscriber<? super T> subscriber ) {
         source.subscribe( subscriber );
      }
   }
}
