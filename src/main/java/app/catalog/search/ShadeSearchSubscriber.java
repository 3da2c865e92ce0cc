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

/**
 * Runs a shade search for the target's dressing. e emits a single theme count, and g streams the
 * matching themes.
 */
public final class ShadeSearchSubscriber implements ah.d0_2<Long>, ah.h_2<Theme> {

   public final ShadeSearch.ShadeSearchOutput search;

   public final Configuration target;

   public final ThemeLoader owner;

   public ShadeSearchSubscriber( Configuration configuration, ThemeLoader themeLoader, ShadeSearch.ShadeSearchOutput shadeSearchOutput, int i ) {
      this.target = configuration;
      this.owner = themeLoader;
      this.search = shadeSearchOutput;
   }

   @Override
   public void e( ah.b0_2 singleEmitter ) {
      Configuration configuration = this.target;
      ThemeLoader themeLoader = this.owner;
      ShadeSearch.ShadeSearchOutput shadeSearchOutput = this.search;
      Intrinsics.checkNotNullParameter( configuration, "$target" );
      Intrinsics.checkNotNullParameter( themeLoader, "this$0" );
      Intrinsics.checkNotNullParameter( shadeSearchOutput, "$search" );
      Long dressingId = configuration.furniture().dressingId();
      // This is the count emitted when the cursor has no row.
      long j = 0;
      // Without a dressing id no query runs, and the count is 0.
      if( dressingId == null ) {
         oh.b_2.a_2 emitter = (oh.b_2.a_2) singleEmitter;
         if( !emitter.isDisposed() ) {
            emitter.b( 0L );
            return;
         }
         return;
      }
      ThemeDao themeDao = themeLoader.themeDao();
      long longValue = dressingId.longValue();
      ThemeDao.Mode mode = ThemeDao.Mode.FOR_COUNT;
      SortingOrder dressingThemes = configuration.requireCatalog().sorting().dressingThemes;
      Intrinsics.checkNotNullExpressionValue( dressingThemes, "target.requireCatalog().sorting().dressingThemes" );
      // In FOR_COUNT mode the count is read from column 0 of the first row.
      DbCursor query = themeDao.query( null, null, longValue, shadeSearchOutput, false, mode, dressingThemes );
      try {
         try {
            // Nothing is emitted once the emitter is disposed. Read errors go to a( e ) instead.
            oh.b_2.a_2 emitter2 = (oh.b_2.a_2) singleEmitter;
            if( !emitter2.isDisposed() ) {
               if( query.moveToNext() ) {
                  j = query.getLong( 0 );
               }
               emitter2.b( j );
            }
         } catch( Exception e ) {
            ( (oh.b_2.a_2) singleEmitter ).a( e );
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
   public void g( ah.g_2 observableEmitter ) {
      Configuration configuration = this.target;
      ThemeLoader themeLoader = this.owner;
      ShadeSearch.ShadeSearchOutput shadeSearchOutput = this.search;
      Intrinsics.checkNotNullParameter( configuration, "$target" );
      Intrinsics.checkNotNullParameter( themeLoader, "this$0" );
      Intrinsics.checkNotNullParameter( shadeSearchOutput, "$search" );
      // Without a dressing id the stream completes with no items.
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
               // Themes are read and emitted in batches of 50 rows. One ThemeTempData is shared by
               // every row.
               CursorBatchReader cursorBatchReader = CursorBatchReader.factory.create( 50 );
               cursorBatchReader.withCursor( query );
               cursorBatchReader.withBatchConsumer( new ThemeListConsumer( themeLoader, configuration ) );
               cursorBatchReader.withExtractor( new ThemeCursorMapper( themeLoader, configuration, themeTempData ) );
               Intrinsics.checkNotNullExpressionValue( observableEmitter, "subscriber" );
               cursorBatchReader.withEmitter( observableEmitter );
               cursorBatchReader.run();
               kh.g_2.b_2 bufferEmitter = (kh.g_2.b_2) observableEmitter;
               // onComplete is called only while c() returns false.
               if( !bufferEmitter.c() ) {
                  observableEmitter.onComplete();
               }
            } catch( Exception e ) {
               ( (kh.g_2.b_2) observableEmitter ).d( e );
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
      kh.g_2.b_2 bufferEmitter2 = (kh.g_2.b_2) observableEmitter;
      if( !bufferEmitter2.c() ) {
         bufferEmitter2.onComplete();
      }
   }
}
