/*
 * Runs theme searches for the dressing of a configuration's furniture, either as a count through a
 * SingleEmitter or as a stream of themes through a FlowableEmitter. Both paths skip the database
 * when the furniture has no dressing id: the count yields 0 and the stream completes empty.
 * Otherwise both query ThemeDao with the dressing id, the shade search output and the catalog's
 * dressing-theme sorting, and they differ only in mode, FOR_COUNT or CLASSIC. Both close the
 * cursor whether reading succeeds or fails.
 */
package app.catalog.search;

import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch;
import com.talrerel.osmose.core.model.objects.server.Theme;

import app.configuration4.CursorBatchReader;

import app.catalog.dao.ThemeDao;

import datalayer.DbCursor;

import kotlin.jvm.internal.Intrinsics;
import kotlin.io.CloseableKt;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

/**
 * One instance serves both Rx types, and the subscribe overload that runs depends on whether it is
 * handed to a Single or a Flowable.
 */
public final class ShadeSearchSubscriber implements SingleOnSubscribe<Long>, FlowableOnSubscribe<Theme> {

   public final ShadeSearch.ShadeSearchOutput search;

   public final Configuration target;

   public final ThemeLoader owner;

   public ShadeSearchSubscriber( Configuration configuration, ThemeLoader themeLoader, ShadeSearch.ShadeSearchOutput shadeSearchOutput, int i ) {
      this.target = configuration;
      this.owner = themeLoader;
      this.search = shadeSearchOutput;
   }

   @Override
   public void subscribe( SingleEmitter singleEmitter ) {
      Configuration configuration = this.target;
      ThemeLoader themeLoader = this.owner;
      ShadeSearch.ShadeSearchOutput shadeSearchOutput = this.search;
      Intrinsics.checkNotNullParameter( configuration, "$target" );
      Intrinsics.checkNotNullParameter( themeLoader, "this$0" );
      Intrinsics.checkNotNullParameter( shadeSearchOutput, "$search" );
      Long dressingId = configuration.furniture().dressingId();
      // The count defaults to 0 and stays 0 when the cursor has no first row.
      long j = 0;
      // With no dressing id there is nothing to count, so 0 is emitted without a query, unless the
      // Single is already disposed.
      if( dressingId == null ) {
         SingleEmitter emitter = singleEmitter;
         if( !emitter.isDisposed() ) {
            emitter.onSuccess( 0L );
            return;
         }
         return;
      }
      ThemeDao themeDao = themeLoader.themeDao();
      long longValue = dressingId.longValue();
      ThemeDao.Mode mode = ThemeDao.Mode.FOR_COUNT;
      SortingOrder dressingThemes = configuration.requireCatalog().sorting().dressingThemes;
      Intrinsics.checkNotNullExpressionValue( dressingThemes, "target.requireCatalog().sorting().dressingThemes" );
      // In FOR_COUNT mode only column 0 of the first row is read, and it is taken as the count.
      DbCursor query = themeDao.query( null, null, longValue, shadeSearchOutput, false, mode, dressingThemes );
      try {
         try {
            // Nothing is emitted once the emitter is disposed. Read errors go to onError( e ) instead.
            SingleEmitter emitter2 = singleEmitter;
            if( !emitter2.isDisposed() ) {
               if( query.moveToNext() ) {
                  j = query.getLong( 0 );
               }
               emitter2.onSuccess( j );
            }
         } catch( Exception e ) {
            singleEmitter.onError( e );
         }
      } catch( Throwable e2 ) {
         try {
            throw e2;
         } finally {
            // The cursor goes to CloseableKt.closeFinally with the escaping throwable here, and with null on the
            // normal path below.
            CloseableKt.closeFinally( query, e2 );
         }
      }
      CloseableKt.closeFinally( query, null );
   }

   @Override
   public void subscribe( FlowableEmitter observableEmitter ) {
      Configuration configuration = this.target;
      ThemeLoader themeLoader = this.owner;
      ShadeSearch.ShadeSearchOutput shadeSearchOutput = this.search;
      Intrinsics.checkNotNullParameter( configuration, "$target" );
      Intrinsics.checkNotNullParameter( themeLoader, "this$0" );
      Intrinsics.checkNotNullParameter( shadeSearchOutput, "$search" );
      // The query runs only for a non-null dressing id. dressingId() is read again below, and
      // checkNotNull throws if that second read is null.
      if( configuration.furniture().dressingId() != null ) {
         ThemeDao themeDao = themeLoader.themeDao();
         Number dressingId = configuration.furniture().dressingId();
         Intrinsics.checkNotNull( dressingId );
         long longValue = dressingId.longValue();
         ThemeDao.Mode mode = ThemeDao.Mode.CLASSIC;
         SortingOrder dressingThemes = configuration.requireCatalog().sorting().dressingThemes;
         Intrinsics.checkNotNullExpressionValue( dressingThemes, "target.requireCatalog().sorting().dressingThemes" );
         DbCursor query = themeDao.query( null, null, longValue, shadeSearchOutput, false, mode, dressingThemes );
         try {
            try {
               Theme.ThemeTempData themeTempData = new Theme.ThemeTempData();
               // Rows are read in batches of 50. The mapper and the batch consumer are both bound
               // to this loader and configuration, and the mapper shares one ThemeTempData across
               // all rows.
               CursorBatchReader cursorBatchReader = CursorBatchReader.factory.create( 50 );
               cursorBatchReader.withCursor( query );
               cursorBatchReader.withBatchConsumer( new ThemeListConsumer( themeLoader, configuration ) );
               cursorBatchReader.withExtractor( new ThemeCursorMapper( themeLoader, configuration, themeTempData ) );
               Intrinsics.checkNotNullExpressionValue( observableEmitter, "subscriber" );
               cursorBatchReader.withEmitter( observableEmitter );
               cursorBatchReader.run();
               FlowableEmitter bufferEmitter = observableEmitter;
               // onComplete is called only while isCancelled() returns false.
               if( !bufferEmitter.isCancelled() ) {
                  observableEmitter.onComplete();
               }
            } catch( Exception e ) {
               // An Exception from setting up or running the reader is reported here instead of
               // completion.
               observableEmitter.onError( e );
            }
         } catch( Throwable e2 ) {
            try {
               throw e2;
            } finally {
               CloseableKt.closeFinally( query, e2 );
            }
         }
         CloseableKt.closeFinally( query, null );
         return;
      }
      // With no dressing id the stream completes with no items, unless it is already cancelled.
      FlowableEmitter bufferEmitter2 = observableEmitter;
      if( !bufferEmitter2.isCancelled() ) {
         bufferEmitter2.onComplete();
      }
   }
}
