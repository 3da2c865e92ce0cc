/*
 * Checks three static helpers with fixed inputs and exact expected strings: file-name cleanup,
 * output that is tagged as HTML or left as plain text, and a list walked in fixed-size chunks.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void fileNamesLoseSpacesAndForbiddenCharacters() {
        // The space, the slash and the colon each become one underscore, and the dot of the
        // extension stays.
        assertEquals("REF_12_a_b.png", TextUtils.insertUnderscores("REF 12/a:b.png"));
        assertEquals("Mon_projet", TextUtils.toFileSystemCompatibleString("Mon projet"));
    }

    @Test
    public void htmlSectionsAreTaggedOnlyInHtml() {
        StringBuilder html = new StringBuilder();
        HtmlUtils.appendTitle(html, "Title", true);
        HtmlUtils.appendParagraph(html, "Text", true);
        assertEquals("<h2>Title</h2><p>Text</p>", html.toString());
        StringBuilder text = new StringBuilder();
        HtmlUtils.appendParagraph(text, "Text", false);
        assertEquals("\nText\n\n", text.toString());
    }

    @Test
    public void chunksCoverTheListInOrder() {
        List<String> chunks = new ArrayList<>();
        ObjectUtils.forEachChunk(Arrays.asList(1, 2, 3, 4, 5), 2, chunk -> chunks.add(chunk.toString()));
        // Five items in chunks of two give two full chunks, then a last chunk with the one item
        // left over.
        assertEquals(Arrays.asList("[1, 2]", "[3, 4]", "[5]"), chunks);
    }
}
