package di;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.RandomAccess;

/** Kotlin's empty list under a short name: c is the one instance. */
@SuppressWarnings( "rawtypes" )
public final class u_2 extends AbstractList implements RandomAccess, Serializable {

   public static final u_2 c = new u_2();

   private u_2() {
   }

   @Override
   public Object get( int index ) {
      throw new IndexOutOfBoundsException( "Empty list doesn't contain element at index " + index + "." );
   }

   @Override
   public int size() {
      return 0;
   }

   private Object readResolve() {
      return c;
   }
}
