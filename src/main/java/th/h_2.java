package th;

import io.reactivex.rxjava3.internal.util.ExceptionHelper;

/** RxJava's exception helpers under short names. */
public final class h_2 {

   private h_2() {
   }

   /** The error as an unchecked exception: an Error is thrown, a checked exception is wrapped. */
   public static RuntimeException f( Throwable error ) {
      return ExceptionHelper.wrapOrThrow( error );
   }
}
