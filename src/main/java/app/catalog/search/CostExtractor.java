/*
 * Maps one input object to a single value chosen by kind. Kinds 0 and 1 read the long columns 22
 * and 15 from a database cursor and box them. Kinds 2 to 4 return price, ecotax and cost price
 * from a Priceable, and any other kind returns the Y-axis mirroring flag of an AssemblyLocation as
 * a Boolean.
 */
package app.catalog.search;

import com.talrerel.osmose.core.model.interfaces.Priceable;
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation;

import datalayer.DbCursor;

import functional.Mapper;

public final class CostExtractor implements Mapper {

   public static final CostExtractor ECOTAX = new CostExtractor( 3 );

   public static final CostExtractor COST_PRICE = new CostExtractor( 4 );

   public static final CostExtractor FIELD_15 = new CostExtractor( 1 );

   public static final CostExtractor FIELD_22 = new CostExtractor( 0 );

   public static final CostExtractor MIRROR_Y = new CostExtractor( 5 );

   public static final CostExtractor PRICE = new CostExtractor( 2 );

   public final int kind;

   public CostExtractor( int i ) {
      this.kind = i;
   }

   @Override
   public final Object call( Object obj ) {
      // Each branch casts obj to the type its kind expects, so passing a mismatched object throws
      // ClassCastException.
      switch( this.kind ) {
         case 0:
            return Long.valueOf(
               ( (DbCursor) obj ).getLong(
                  22
               )
            );
         case 1:
            return Long.valueOf(
               ( (DbCursor) obj ).getLong(
                  15
               )
            );
         case 2:
            return ( (Priceable) obj ).price();
         case 3:
            return ( (Priceable) obj ).ecotax();
         case 4:
            return ( (Priceable) obj ).costPrice();
         default:
            return Boolean.valueOf(
               ( (AssemblyLocation) obj ).isMirroringYAxis()
            );
      }
   }
}
