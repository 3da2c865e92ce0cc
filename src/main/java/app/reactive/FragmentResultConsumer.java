/*
 * An RxJava Consumer that does one of two things, chosen by the kind field. With kind 0 it reads
 * the emitted value as a furniture list and passes the first item to the fragment's
 * furnitureListener with a true flag. With any other kind it reads the value as a Throwable, wraps
 * it in a failure Result and passes that to the fragment's error callback.
 */
package app.reactive;

import errors.Result;

import com.talrerel.osmose.android.activities.fragments.catalog.CatalogParametricBaseFragment;
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogParametricItemCountOptissimeFragment;
import com.talrerel.osmose.core.model.objects.server.Furniture;

import java.util.List;
import kotlin.collections.CollectionsKt;
import io.reactivex.rxjava3.functions.Consumer;

public final class FragmentResultConsumer implements Consumer {

    /**
     * The caller picks the kind: 0 for the success path, and any other value for the error path.
     */
    public FragmentResultConsumer(final CatalogParametricItemCountOptissimeFragment fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    public final int kind;
    public final CatalogParametricItemCountOptissimeFragment fragment;

    @Override
    public final void accept(final Object object) {
        switch (kind) {
            case 0:
                final CatalogParametricBaseFragment baseFragment = fragment;
                final List<Furniture> furnitures = (List<Furniture>) object;
                final Furniture furniture = CollectionsKt.firstOrNull(furnitures);
                // An empty list gives no first item, and no listener is set in some cases; either
                // way nothing is selected and no exception is raised.
                if (furniture != null && baseFragment.furnitureListener != null) {
                    baseFragment.furnitureListener.select(furniture, true);
                }
                break;
            default:
                final CatalogParametricItemCountOptissimeFragment countOptissimeFragment = fragment;
                final Throwable error = (Throwable) object;
                // The throwable is not passed on raw: it goes through Result.Factory.error, and
                // only its failure part reaches the callback.
                CatalogParametricItemCountOptissimeFragment.errorCallbackOf(countOptissimeFragment)
                        .onResult(Result.Factory.error(error).getFailure());
                break;
        }
    }
}
