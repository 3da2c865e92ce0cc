/*
 * Glide cache key pairing a wrapped key with an int. Keys with an equal wrapped key but different
 * ints differ in digest, equality and hash.
 */
package keys;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class IntSignature implements Key {
    public final Key signature;
    public final int value;

    public IntSignature(int value, Key signature) {
        this.value = value;
        this.signature = signature;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        this.signature.updateDiskCacheKey(messageDigest);
        // The wrapped key's bytes go first, then the int as four big-endian bytes; for example, 1
        // adds 00 00 00 01.
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.value).array());
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = false;
        if (!(obj instanceof IntSignature)) {
            return false;
        }
        IntSignature intSignature = (IntSignature) obj;
        // Both the int and the wrapped key must match; a key of another class is never equal.
        if (this.value == intSignature.value && this.signature.equals(intSignature.signature)) {
            z = true;
        }
        return z;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(this.signature, this.value);
    }
}
