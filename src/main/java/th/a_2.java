package th;

/** Closing of a resource at the end of a block. */
public final class a_2 {

   private a_2() {
   }

   /**
    * Closes the resource, if any. With a cause (the block failed), a failure to close is added to the
    * cause as suppressed; without one, it is thrown as is.
    */
   public static void f( AutoCloseable resource, Throwable cause ) {
      if( resource == null ) {
         return;
      }
      try {
         resource.close();
      } catch( Throwable closeError ) {
         if( cause == null ) {
            a_2.<RuntimeException>rethrow( closeError );
         }
         cause.addSuppressed( closeError );
      }
   }

   @SuppressWarnings( "unchecked" )
   private static <E extends Throwable> void rethrow( Throwable error ) throws E {
      throw (E) error;
   }
}
