/*
 * A predicate that keeps only documents whose file type equals "anchor", shared through the single
 * INSTANCE.
 */
package app.configuration3;

import com.talrerel.osmose.core.model.objects.server.Document;

import java.util.function.Predicate;

import kotlin.jvm.internal.Intrinsics;

public final class AnchorDocumentFilter implements Predicate<Document> {
    public static final AnchorDocumentFilter INSTANCE = new AnchorDocumentFilter();
    
    @Override
    public final boolean test(final Document document) {
        // areEqual handles null, so a document with no file type is rejected instead of throwing.
        return Intrinsics.areEqual(document.fileType(), "anchor");
    }
}
