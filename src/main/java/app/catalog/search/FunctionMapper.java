/*
 * Turns one input into a result using the object captured at construction, and the constructor
 * that ran fixes the kind. Kind 0 loads assemblies for a collection of ids through the loader's
 * assembly DAO, and kind 1 loads zones for ids through the zone DAO. Kind 2 applies a Kotlin
 * function to a Configuration to get a Theme, and kind 3 applies a PatternConfigTarget to a
 * BaseTarget. In each case the captured field is cast back to the type that the kind implies.
 */
package app.catalog.search;

import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.reference.pattern.items.PatternConfigTarget;
import com.talrerel.osmose.core.model.objects.server.BaseTarget;
import com.talrerel.osmose.core.model.objects.server.Theme;

import dao.AssemblyDao;
import dao.ZoneDao;

import functional.Mapper;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;

public final class FunctionMapper implements Mapper {

   public final int kind;
   public final Object captured;

   public FunctionMapper( PatternConfigTarget patternConfigTarget ) {
      this.kind = 3;
      this.captured = patternConfigTarget;
   }

   public FunctionMapper( kotlin.jvm.functions.Function1 function ) {
      this.kind = 2;
      this.captured = function;
   }

   public FunctionMapper( AccessoryLocationLoader accessoryLocationLoader ) {
      this.kind = 0;
      this.captured = accessoryLocationLoader;
   }

   public FunctionMapper( Zones zones ) {
      this.kind = 1;
      this.captured = zones;
   }

   @Override
   public final Object call( Object obj ) {
      switch( this.kind ) {
         case 0:
            AccessoryLocationLoader accessoryLocationLoader = (AccessoryLocationLoader) this.captured;
            Collection collection = (Collection) obj;
            Intrinsics.checkNotNullParameter( accessoryLocationLoader, "this$0" );
            // The DAO is looked up on each call through manager, store and database, and the
            // mapper does not hold it.
            AssemblyDao assemblyDao = accessoryLocationLoader.getManager().getStore().database().assemblyDao();
            // The id collection must be non-null: the Kotlin check throws before the DAO query
            // runs.
            Intrinsics.checkNotNullExpressionValue( collection, "assemblyIds" );
            return assemblyDao.findByIds( collection );
         case 1:
            Zones zones = (Zones) this.captured;
            Collection collection2 = (Collection) obj;
            Intrinsics.checkNotNullParameter( zones, "this$0" );
            ZoneDao zoneDao = zones.getManager().getStore().database().zones();
            Intrinsics.checkNotNullExpressionValue( collection2, "longs" );
            return zoneDao.findByIds( collection2 );
         case 2:
            kotlin.jvm.functions.Function1 function = (kotlin.jvm.functions.Function1) this.captured;
            Intrinsics.checkNotNullParameter( function, "$tmp0" );
            return (Theme) function.invoke( (Configuration) obj );
         default:
            // Kind 3 is the default branch, so any kind other than 0, 1 or 2 would also treat
            // captured as a PatternConfigTarget.
            return PatternConfigTarget.applyTarget(
               (PatternConfigTarget) this.captured,
               (BaseTarget) obj
            );
      }
   }
}
