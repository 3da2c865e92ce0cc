/*
 * Selects the furniture a fixed offset away from a given one in a list, wrapping at both ends, and
 * an empty list gives an empty Maybe.
 */
package app.catalog.search;

import com.talrerel.osmose.core.model.objects.server.Furniture;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.core.Maybe;

public final class NextFurnitureSelector implements Function {

   public final Furniture furniture;

   public final int offset;

   public NextFurnitureSelector( Furniture furniture, int offset ) {
      this.furniture = furniture;
      this.offset = offset;
   }

   @Override
   public final Object apply( Object obj ) {
      Furniture furniture2 = this.furniture;
      int i = this.offset;
      List list = (List) obj;
      Intrinsics.checkNotNullParameter( furniture2, "$furniture" );
      if( list.isEmpty() ) {
         Maybe empty = Maybe.empty();
         return empty;
      }
      // floorMod wraps negative sums: for size 4, furniture at index 0 and offset -1, floorMod(-1,
      // 4) is 3, the last item. An absent furniture has indexOf -1, so counting starts one place
      // before index 0.
      Object obj2 = list.get( Math.floorMod( list.indexOf( furniture2 ) + i, list.size() ) );
      Objects.requireNonNull( obj2, "item is null" );
      return Maybe.just( obj2 );
   }
}
