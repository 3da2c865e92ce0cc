/*
 * Checks IntSignature as a Glide Key: equal int and equal wrapped key give equal objects and
 * hashes, and a different int changes the SHA-256 disk cache key.
 */
package keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;

public class SignatureTest {

    /**
     * Feeds the key's disk cache bytes into SHA-256, so comparing two digests compares what each
     * key contributes to the disk cache.
     */
    private static byte[] digest(com.bumptech.glide.load.Key key) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        key.updateDiskCacheKey(digest);
        return digest.digest();
    }

    @Test
    public void theIntChangesTheDiskCacheKey() throws Exception {
        ObjectKey url = new ObjectKey("https://host/photo.jpg");
        // Two separately built ObjectKeys of the same string are used, so equality must go by
        // value, not identity.
        assertEquals(new IntSignature(1, url), new IntSignature(1, new ObjectKey("https://host/photo.jpg")));
        assertEquals(new IntSignature(1, url).hashCode(), new IntSignature(1, url).hashCode());
        assertFalse(Arrays.equals(digest(new IntSignature(1, url)), digest(new IntSignature(2, url))));
        assertFalse(new IntSignature(1, url).equals(new IntSignature(2, url)));
    }
}
