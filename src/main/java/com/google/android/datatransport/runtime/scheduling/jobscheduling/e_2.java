package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import app.catalog.search.AccessoryLocationLoader;
import app.catalog.search.CaptureLoader;
import com.talrerel.osmose.core.model.enums.assembly.LocationOrientation;
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation;
import com.talrerel.osmose.core.model.objects.server.AssemblyTags;
import com.talrerel.osmose.core.model.objects.server.BaseTarget;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.Category;
import com.talrerel.osmose.core.model.objects.server.ServerCapture;
import datalayer.DbCursor;
import functional.ThreeArgMapper;
import functional.TwoArgMapper;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lambda holder whose work follows the constructor used: the capture stream of categories (kind 0),
 * the assembly-location query of accessories (kind 1) and the reading of one assembly location
 * (kind 2).
 */
public final class e_2 implements FlowableOnSubscribe<ServerCapture>,
      ThreeArgMapper<String, Collection<Long>, Collection<Long>, DbCursor>,
      TwoArgMapper<DbCursor, Catalog, BaseTarget> {

   private final int kind;
   private final Object first;
   private final Object second;

   public e_2( Collection<Category> categories, CaptureLoader loader ) {
      this.kind = 0;
      this.first = categories;
      this.second = loader;
   }

   public e_2( AccessoryLocationLoader loader, Catalog catalog ) {
      this.kind = 1;
      this.first = loader;
      this.second = catalog;
   }

   public e_2( AccessoryLocationLoader loader, AssemblyLocation.LocationTempData tempData ) {
      this.kind = 2;
      this.first = loader;
      this.second = tempData;
   }

   /** Kind 0: reads the captures of the categories and emits them, in category then position order. */
   @Override
   public void subscribe( FlowableEmitter<ServerCapture> emitter ) {
      Collection<Category> categories = (Collection<Category>) first;
      CaptureLoader loader = (CaptureLoader) second;
      Map<Long, Category> byId = new LinkedHashMap<>();
      for( Category category : categories ) {
         byId.put( category.id(), category );
      }
      try( DbCursor cursor = loader.getDataLayerManager().getStore().database().captureDao().findByCategories( byId.keySet() ) ) {
         ServerCapture.ServerCaptureTempData tempData = new ServerCapture.ServerCaptureTempData();
         while( !emitter.isCancelled() && cursor.moveToNext() ) {
            emitter.onNext( loader.readCapture( cursor, byId, tempData ) );
         }
         if( !emitter.isCancelled() ) {
            emitter.onComplete();
         }
      } catch( Exception e ) {
         emitter.onError( e );
      }
   }

   /** Kind 1: the assembly locations of the accessories (model keys) in the containers. */
   @Override
   public DbCursor apply( String tableName, Collection<Long> modelKeys, Collection<Long> containerIds ) {
      // The model keys and the containers are both accessory ids here.
      return ( (AccessoryLocationLoader) first ).getManager().getStore().database().assemblyDao()
            .findLocations( null, containerIds );
   }

   /** Kind 2: reads one assembly location row into the temp data. */
   @Override
   public BaseTarget apply( DbCursor row, Catalog catalog ) {
      AssemblyLocation.LocationTempData data = (AssemblyLocation.LocationTempData) second;
      data.id = row.getLong( 0 );
      data.name = row.getString( 1 );
      data.guidance = row.getStringOrNull( 2 );
      data.zonesGuidance = row.getStringOrNull( 3 );
      data.configTarget = row.getStringOrNull( 4 );
      data.internalId = row.getStringOrNull( 5 );
      data.tags = AssemblyTags.tagsFromString( row.getString( 6 ) );
      data.position = row.getLong( 7 );
      data.orientation = LocationOrientation.fromValue( row.getStringOrNull( 8 ), data.internalId );
      data.accessoryId = row.getLong( 9 );
      // The stored location has no flag of its own: what sits on a female location can be taken
      // off, and TargetOverrideLoader decides from the accessories linked there.
      data.isRemovable = true;
      return new AssemblyLocation( data );
   }
}
