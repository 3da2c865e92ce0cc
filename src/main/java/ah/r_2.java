package ah;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Supplier;

/** An Observable under its short name, whose toFlowable gives the short-named Flowable. */
public final class r_2<T> {

   private final Observable<T> source;

   private r_2( Observable<T> source ) {
      this.source = source;
   }

   /** Observable.defer: the supplier builds a fresh source for each subscriber. */
   public static <T> r_2<T> defer( Supplier<? extends ObservableSource<? extends T>> supplier ) {
      return new r_2<>( Observable.defer( supplier ) );
   }

   /** Observable.map. */
   public <R> r_2<R> map( Function<? super T, ? extends R> mapper ) {
      return new r_2<>( source.map( mapper ) );
   }

   /** Observable.toFlowable. */
   public f_2<T> toFlowable( BackpressureStrategy strategy ) {
      return f_2.wrap( source.toFlowable( strategy ) );
   }
}
