package fh;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.LongConsumer;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.internal.functions.Functions;

/** RxJava's shared functions under short names. */
public final class a_2 {

   /** Gives its input back. */
   public static final Function<Object, Object> a = Functions.identity();

   /** Does nothing. */
   public static final Action c = Functions.EMPTY_ACTION;

   /** Ignores what it is given. */
   public static final Consumer<Object> d = Functions.emptyConsumer();

   /** Hands an error that nobody handles to RxJavaPlugins' error handler. */
   public static final Consumer<Throwable> e = Functions.ON_ERROR_MISSING;

   /** Ignores a request count. */
   public static final LongConsumer f = Functions.EMPTY_LONG_CONSUMER;

   private a_2() {
   }

   /** A zipper of two values, for a zip over an array of sources. */
   public static final class b_2<T1, T2, R> implements Function<Object[], R> {

      private final Function<Object[], R> zipper;

      public b_2( BiFunction<? super T1, ? super T2, ? extends R> zipper ) {
         this.zipper = Functions.toFunction( zipper );
      }

      @Override
      public R apply( Object[] values ) throws Throwable {
         return zipper.apply( values );
      }
   }

   /** A fresh HashSet each time, for distinct. */
   public enum t_2 implements Supplier<Set<Object>> {
      INSTANCE;

      @Override
      public Set<Object> get() {
         return new HashSet<>();
      }
   }

   /** A Callable that fails with the given error, so a single made from it signals that error. */
   public static final class v_2<T> implements Callable<T> {

      private final Throwable error;

      public v_2( Throwable error ) {
         this.error = error;
      }

      @Override
      public T call() throws Exception {
         if( error instanceof Exception ) {
            throw (Exception) error;
         }
         throw (Error) error;
      }
   }
}
