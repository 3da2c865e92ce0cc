package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.database.Cursor;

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

import app.configuration4.ModelDataLevel;
import database.FileDao;
import downloader.FileProgressTracker;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import providers.DataProviderHolder;

/**
 * Sources of the download service, by the captured values: the files a download level still
 * needs (file DAO, level), or the ids a cache table holds (data provider, table name); and of the
 * catalog loaders: the capture stream of categories (kind 2), the assembly-location query of
 * accessories (kind 3) and the reading of one assembly location (kind 4).
 */
@SuppressWarnings( { "rawtypes", "unchecked" } )
public final class e_2 implements FlowableOnSubscribe, SingleOnSubscribe,
    ThreeArgMapper<String, Collection<Long>, Collection<Long>, DbCursor>,
    TwoArgMapper<DbCursor, Catalog, BaseTarget> {
  private final int kind;
  private final Object first;
  private final Object second;

  public e_2( final FileDao fileDao, final ModelDataLevel level ) {
    this( 0, fileDao, level );
  }

  public e_2( final DataProviderHolder database, final String tableName ) {
    this( 1, database, tableName );
  }

  public e_2( final Collection<Category> categories, final CaptureLoader loader ) {
    this( 2, categories, loader );
  }

  public e_2( final AccessoryLocationLoader loader, final Catalog catalog ) {
    this( 3, loader, catalog );
  }

  public e_2( final AccessoryLocationLoader loader, final AssemblyLocation.LocationTempData tempData ) {
    this( 4, loader, tempData );
  }

  public e_2( final app.data.CartProvider cart, final long projectId ) {
    this( 5, cart, projectId );
  }

  private e_2( final int kind, final Object first, final Object second ) {
    this.kind = kind;
    this.first = first;
    this.second = second;
  }

  /**
   * Kind 0: emits each document file not downloaded yet that the level needs; kind 2: the
   * captures of the categories.
   */
  @Override
  public void subscribe( final FlowableEmitter emitter ) {
    if ( kind == 5 ) {
      // Kind 5: the ids of the cart's entries of the project.
      for ( Long id : ( (app.data.CartProvider) first ).entryIds( (Long) second ) ) {
        emitter.onNext( id );
      }
      emitter.onComplete();
      return;
    }
    if ( kind == 2 ) {
      emitCaptures( emitter );
      return;
    }
    final FileDao fileDao = (FileDao) first;
    final ModelDataLevel level = (ModelDataLevel) second;
    final String sql = fileDao.remainingSizeQuery( level ).replace( "SUM(size)", "_id, url, size" );
    try ( Cursor cursor = fileDao.getDatabase().getHelper().readable().rawQuery( sql, fileDao.remainingSizeArguments( level ) ) ) {
      while ( cursor.moveToNext() && !emitter.isCancelled() ) {
        emitter.onNext( new FileProgressTracker.FileToDownload( cursor.getLong( 0 ), cursor.getString( 1 ), cursor.getLong( 2 ) ) );
      }
    }
    emitter.onComplete();
  }

  /** Kind 1: the ids the table holds. */
  @Override
  public void subscribe( final SingleEmitter emitter ) {
    emitter.onSuccess( ( (DataProviderHolder) first ).ids( (String) second ) );
  }

   /** Kind 2: reads the captures of the categories and emits them, in category then position order. */
   private void emitCaptures( FlowableEmitter<ServerCapture> emitter ) {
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

   /** Kind 3: the assembly locations of the accessories (model keys) in the containers. */
   @Override
   public DbCursor apply( String tableName, Collection<Long> modelKeys, Collection<Long> containerIds ) {
      // The model keys and the containers are both accessory ids here.
      return ( (AccessoryLocationLoader) first ).getManager().getStore().database().assemblyDao()
            .findLocations( null, containerIds );
   }

   /** Kind 4: reads one assembly location row into the temp data. */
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
