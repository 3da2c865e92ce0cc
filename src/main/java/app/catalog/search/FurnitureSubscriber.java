/*
 * Streams furniture rows from a database query into an RxJava Flowable. subscribe indexes the
 * optional categories by id and builds the query through Furnitures.query with the captured
 * filters and sorting. A CursorBatchReader then reads rows in batches of 100, maps each row to a
 * Furniture using the category index, passes each item through a deduplicating condition and
 * pushes results to the emitter. A failure before the cursor exists goes straight to onError,
 * while later failures close the cursor first. On success the cursor is closed and completion is
 * sent only if the subscriber has not cancelled.
 */
package app.catalog.search;

import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.objects.runtime.ParametricInformation;
import com.talrerel.osmose.core.model.objects.runtime.search.generic.furnitures.FurnitureSearch;
import com.talrerel.osmose.core.model.objects.server.Category;
import com.talrerel.osmose.core.model.objects.server.Furniture;

import app.configuration4.CursorBatchReader;

import datalayer.DbCursor;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.io.CloseableKt;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;

public final class FurnitureSubscriber implements FlowableOnSubscribe {

   /**
    * Optional category filter: when non-null, its ids key the map that the row mapper receives.
    */
   public final Iterable categories;

   public final SortingOrder sorting;

   public final ParametricInformation parametric;

   public final Furnitures.RoomRule roomRule;

   public final List primaryIds;

   public final Furnitures.DisplayableRule displayableRule;

   public final Furnitures owner;

   public final Long parentId;

   public final List secondaryIds;

   public final FurnitureSearch search;

   public FurnitureSubscriber( Iterable iterable, Furnitures furnitures, List list, List list2, Long l, FurnitureSearch furnitureSearch, ParametricInformation parametricInformation, Furnitures.RoomRule roomRule2, SortingOrder sortingOrder, Furnitures.DisplayableRule displayableRule2 ) {
      this.categories = iterable;
      this.owner = furnitures;
      this.primaryIds = list;
      this.secondaryIds = list2;
      this.parentId = l;
      this.search = furnitureSearch;
      this.parametric = parametricInformation;
      this.roomRule = roomRule2;
      this.sorting = sortingOrder;
      this.displayableRule = displayableRule2;
   }

   @Override
   public final void subscribe( FlowableEmitter observableEmitter ) {
      Iterable iterable = this.categories;
      Furnitures furnitures = this.owner;
      List list = this.primaryIds;
      List list2 = this.secondaryIds;
      Long l = this.parentId;
      FurnitureSearch furnitureSearch = this.search;
      ParametricInformation parametricInformation = this.parametric;
      Furnitures.RoomRule roomRule2 = this.roomRule;
      SortingOrder sortingOrder = this.sorting;
      Furnitures.DisplayableRule displayableRule2 = this.displayableRule;
      // Only these captured values are null-checked here, so the id lists, parent id, search and
      // parametric information may be null at this point.
      Intrinsics.checkNotNullParameter( furnitures, "this$0" );
      Intrinsics.checkNotNullParameter( roomRule2, "$roomRule" );
      Intrinsics.checkNotNullParameter( sortingOrder, "$sorting" );
      Intrinsics.checkNotNullParameter( displayableRule2, "$displayableRule" );
      LinkedHashMap linkedHashMap;
      DbCursor query;
      try {
         // Insertion order is kept, and a duplicate category id replaces the earlier Category
         // while keeping its first position.
         linkedHashMap = new LinkedHashMap();
         if( iterable != null ) {
            Iterator it = iterable.iterator();
            while( it.hasNext() ) {
               Category category = (Category) it.next();
               linkedHashMap.put( category.id(), category );
            }
         }
         // When categories is null, null is passed rather than the empty key set, so the query can
         // tell "no categories given" apart from an empty category list.
         query = Furnitures.query(
            furnitures,
            null,
            list,
            list2,
            iterable != null ? linkedHashMap.keySet() : null,
            l,
            furnitureSearch,
            parametricInformation,
            roomRule2,
            sortingOrder,
            1,
            null
         );
      } catch( Exception e ) {
         // A failure while indexing categories or building the query is reported here, and there
         // is no cursor to close yet.
         observableEmitter.onError( e );
         return;
      }
      try {
         // A fresh set for each subscription: it is handed to FurnitureDeduplicator, so its
         // contents carry across all batches of this one read.
         LinkedHashSet linkedHashSet = new LinkedHashSet();
         Furniture.FurnitureTempData furnitureTempData = new Furniture.FurnitureTempData();
         // The row mapper receives a single FurnitureTempData and the category map, both shared by
         // every row in the read.
         CursorBatchReader cursorBatchReader = CursorBatchReader.factory.create( 100 );
         cursorBatchReader.withCursor( query );
         cursorBatchReader.withBatchConsumer( new FurnitureListFiller( furnitures ) );
         cursorBatchReader.withExtractor( new FurnitureRowMapper(
            furnitures,
            furnitureTempData,
            linkedHashMap
         ) );
         Intrinsics.checkNotNullExpressionValue( observableEmitter, "subscriber" );
         cursorBatchReader.withEmitter( observableEmitter );
         FurnitureDeduplicator furnitureDeduplicator = new FurnitureDeduplicator( linkedHashSet, displayableRule2 );
         Intrinsics.checkNotNullParameter( furnitureDeduplicator, "addingCondition" );
         // The condition must be assigned before run(), which does the reading.
         cursorBatchReader.addingCondition = furnitureDeduplicator;
         cursorBatchReader.run();
      } catch( Throwable failure ) {
         try {
            throw failure;
         } catch( Throwable rethrown ) {
            try {
               // The cursor goes to CloseableKt.closeFinally with the failure first. An Exception is then reported
               // through d, while an Error propagates.
               CloseableKt.closeFinally( query, failure );
               throw rethrown;
            } catch( Exception e2 ) {
               observableEmitter.onError( e2 );
               return;
            }
         }
      }
      try {
         CloseableKt.closeFinally( query, null );
         FlowableEmitter bufferEmitter = observableEmitter;
         // onComplete is skipped when downstream has cancelled, and the cursor is already closed
         // either way.
         if( !bufferEmitter.isCancelled() ) {
            observableEmitter.onComplete();
         }
         return;
      } catch( Exception e3 ) {
         // If closing the cursor fails on the normal path, the subscriber gets this error instead
         // of completion.
         observableEmitter.onError( e3 );
      }
   }
}
