package oi;

/** Kotlin's null checks and comparisons, under the short names the compiled code calls them by. */
public class Intrinsics {

   protected Intrinsics() {
   }

   /** Throws NullPointerException when the value is null. */
   public static void checkNotNull( Object value ) {
      kotlin.jvm.internal.Intrinsics.checkNotNull( value );
   }

   /** Throws NullPointerException when the value is null (checkNotNull). */
   public static void c( Object value ) {
      kotlin.jvm.internal.Intrinsics.checkNotNull( value );
   }

   /** Throws NullPointerException naming the expression when its value is null (checkNotNullExpressionValue). */
   public static void d( Object value, String expression ) {
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue( value, expression );
   }

   /** Throws NullPointerException naming the parameter when it is null (checkNotNullParameter). */
   public static void e( Object value, String paramName ) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter( value, paramName );
   }

   /** Negative, zero or positive as the first is smaller, equal or greater (compare). */
   public static int g( int first, int second ) {
      return kotlin.jvm.internal.Intrinsics.compare( first, second );
   }
}
