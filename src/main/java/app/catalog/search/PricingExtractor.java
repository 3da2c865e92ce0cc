/*
 * Maps an object to one value chosen by kind. Kinds 0 and 1 box the long columns 21 and 14 of a
 * database cursor, kind 3 returns the ecomobilier value of a Priceable and kind 4 the Z-axis
 * mirroring flag of an AssemblyLocation. Kind 2 and all other kinds return price().
 */
package app.catalog.search;

import com.talrerel.osmose.core.model.interfaces.Priceable;
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation;

import datalayer.DbCursor;

import functional.Mapper;

public final class PricingExtractor implements Mapper {

   public static final PricingExtractor ECOMOBILIER = new PricingExtractor( 3 );

   public static final PricingExtractor FIELD_14 = new PricingExtractor( 1 );

   public static final PricingExtractor FIELD_21 = new PricingExtractor( 0 );

   public static final PricingExtractor MIRROR_Z = new PricingExtractor( 4 );

   public static final PricingExtractor PRICE = new PricingExtractor( 2 );

   public static final PricingExtractor PRICE_DEFAULT = new PricingExtractor( 5 );

   public final int kind;

   public PricingExtractor( int i ) {
      this.kind = i;
   }

   @Override
   public final Object call( Object obj ) {
      switch( this.kind ) {
         case 0:
            return Long.valueOf(
               ( (DbCursor) obj ).getLong(
                  21
               )
            );
         case 1:
            return Long.valueOf(
               ( (DbCursor) obj ).getLong(
                  14
               )
            );
         case 2:
            return ( (Priceable) obj ).price();
         case 3:
            return ( (Priceable) obj ).ecomobilier();
         case 4:
            return Boolean.valueOf(
               ( (AssemblyLocation) obj ).isMirroringZAxis()
            );
         // The default covers kind 5 and any kind outside 0 to 4, and it returns the same price()
         // as kind 2.
         default:
            return ( (Priceable) obj ).price();
      }
   }
}
