package kh;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

import ah.f_2;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Function;

/** Mapping of a single known value (a scalar) to a publisher. */
public final class k0_2 {

   private k0_2() {
   }

   /** Emits what the publisher that the mapper gives for the value emits. */
   public static final class a_2<T, R> extends f_2<R> {

      private final T value;
      private final Function<? super T, ? extends Publisher<? extends R>> mapper;

      /** The value is taken as the mapper's input type: callers hold it from a source of unknown type. */
      @SuppressWarnings( "unchecked" )
      public a_2( Object value, Function<? super T, ? extends Publisher<? extends R>> mapper ) {
         this.value = (T) value;
         this.mapper = mapper;
      }

      @Override
      protected void subscribeActual( Subscriber<? super R> subscriber ) {
         Flowable.just( value ).<R>concatMap( mapper ).subscribe( subscriber );
      }
   }
}
