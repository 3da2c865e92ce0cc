/*
 * Sorts shade categories by where their reference appears in a reference list given at
 * construction. Each comparison casts both sides to ShadeCategory, looks up both references with
 * indexOf and compares the two indexes.
 */
package app.shade;

import com.talrerel.osmose.core.model.objects.server.parts.categories.ShadeCategory;

import java.util.Comparator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Raw Comparator: any element that is not a ShadeCategory throws ClassCastException inside
 * compare.
 */
public final class ShadeCategoryComparator implements Comparator {

    public final List shadeCategoriesReferences;

    public ShadeCategoryComparator(final List shadeCategoriesReferences) {
        this.shadeCategoriesReferences = shadeCategoriesReferences;
    }

    @Override
    public final int compare(final Object left, final Object right) {
        final ShadeCategory shadeCategory1 = (ShadeCategory) left;
        final ShadeCategory shadeCategory2 = (ShadeCategory) right;
        final List<Object> shadeCategoriesReferences = this.shadeCategoriesReferences;
        // Throws if the list is null, and does so at the first comparison, not at construction.
        Intrinsics.checkNotNullParameter(shadeCategoriesReferences, "$shadeCategoriesReferences");
        // indexOf gives the first position of a duplicate reference and -1 for an unlisted one;
        // Intrinsics.compare receives those indexes.
        return Intrinsics.compare(shadeCategoriesReferences.indexOf(shadeCategory1.reference), shadeCategoriesReferences.indexOf(shadeCategory2.reference));
    }
}
