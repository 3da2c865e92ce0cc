/*
 * Runs under Robolectric so that an application context exists, and writes a small file into the
 * app's files directory. It then reads the file back through the data source from the cache
 * factory, built with a listener that does nothing. The bytes read must equal the file, and the
 * media folder under the cache directory must then hold an .exo file.
 */
package app.video

import android.net.Uri
import org.robolectric.RuntimeEnvironment
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.TransferListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CachedDataSourceFactoryTest {

    @Test
    fun readsAVideoThroughTheMediaCache() {
        val context = RuntimeEnvironment.getApplication()
        // Byte i holds i cut down to one byte, so the pattern repeats every 256 bytes and any
        // dropped or reordered block fails the comparison.
        val video = File(context.filesDir, "intro.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        val source = CachedDataSourceFactory(context, object : TransferListener {
            override fun onTransferInitializing(s: com.google.android.exoplayer2.upstream.DataSource, d: DataSpec, n: Boolean) {}
            override fun onTransferStart(s: com.google.android.exoplayer2.upstream.DataSource, d: DataSpec, n: Boolean) {}
            override fun onBytesTransferred(s: com.google.android.exoplayer2.upstream.DataSource, d: DataSpec, n: Boolean, b: Int) {}
            override fun onTransferEnd(s: com.google.android.exoplayer2.upstream.DataSource, d: DataSpec, n: Boolean) {}
        }).createDataSource()

        source.open(DataSpec(Uri.fromFile(video)))
        val read = ByteArrayOutputStream()
        val buffer = ByteArray(1000)
        while (true) {
            val n = source.read(buffer, 0, buffer.size)
            // A negative count ends the input. A read may return fewer than 1000 bytes, so only n
            // bytes are copied each time.
            if (n < 0) break
            read.write(buffer, 0, n)
        }
        source.close()

        assertEquals(video.readBytes().toList(), read.toByteArray().toList())
        assertTrue(File(context.cacheDir, "media").walk().any { it.isFile && it.name.endsWith(".exo") })
    }
}
