package fh;

import io.reactivex.rxjava3.internal.functions.ObjectHelper;

/** RxJava's argument checks under short names. */
public final class b_2 {

   private b_2() {
   }

   /** Gives the value back, or throws IllegalArgumentException naming it when it is not positive. */
   public static int a( int value, String paramName ) {
      return ObjectHelper.verifyPositive( value, paramName );
   }
}
