/*
 * Handles clicks on a chooser navigation's controls, and the kind fixed at construction picks the
 * action. Kind 0 closes the navigation. Any other kind resets the search: it resets each item's
 * search content in the navigation's search adapter, redraws every row, clears the user values of
 * the adapter's shade search when one is set, and then tells the search listener that the search
 * changed.
 */
package app.chooser;

import android.view.View;

import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base;
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItem;
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch;

import app.items.ItemEntry;
import recap.SearchItemAdapter;

import java.util.ArrayList;

import oi.Intrinsics;

public final class ChooserNavigationClickListener implements View.OnClickListener {
   public final int kind;
   public final ChooserNavigation_Base navigation;

   public ChooserNavigationClickListener(ChooserNavigation_Base navigation, int kind) {
      this.kind = kind;
      this.navigation = navigation;
   }

   @Override
   public final void onClick(View p0) {
      // Kind 0 passes false for both flags of close, and ChooserNavigation_Base decides what they
      // mean.
      switch (this.kind) {
         case 0: {
            ChooserNavigation_Base this$0 = this.navigation;
            Intrinsics.e(this$0, "this$0");
            ChooserNavigation_Base.close(this$0, false, false);
            return;
         }
         default: {
            ChooserNavigation_Base this$0 = this.navigation;
            Intrinsics.e(this$0, "this$0");
            // With no search adapter the click does nothing.
            if (ChooserNavigation_Base.searchAdapter(this$0) != null) {
               SearchItemAdapter orderer = ChooserNavigation_Base.searchAdapter(this$0);
               Intrinsics.c(orderer);

               for (ItemEntry entry : (ArrayList<ItemEntry>) (ArrayList) orderer.items(false)) {
                  ((SearchItem) entry.content()).reset();
               }

               // Items are reset in place, so every row from 0 to the item count is marked changed
               // to redraw them.
               orderer.notifyItemRangeChanged(0, orderer.getItemCount());
               ShadeSearch shadeSearch = orderer.shadeSearch;
               if (shadeSearch != null) {
                  shadeSearch.resetUserValues();
               }

               // The listener is told last, after the items and shade values are reset, so it sees
               // the cleared state.
               orderer.searchListener.onSearchChanged();
            }
            return;
         }
      }
   }
}
