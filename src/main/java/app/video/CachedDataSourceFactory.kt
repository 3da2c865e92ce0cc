/*
 * Builds ExoPlayer data sources that read media through a disk cache with least-recently-used
 * eviction, taking misses from the upstream. Each createDataSource call yields a new
 * CacheDataSource, but all of them share the one SimpleCache of this factory. The transfer
 * listener is handed to both the upstream and the HTTP factory, so it sees the network transfers.
 */
package app.video

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import com.talrerel.osmose.android.stresslessconsumers.R
import java.io.File

/**
 * Provides [CacheDataSource] instances for usage with an [ExoPlayer].
 * It caches downloaded video content on first start for future usage.
 */
class CachedDataSourceFactory(
  private val context: Context,
  private val transferListener: TransferListener
) : DataSource.Factory {

  /**
   * Both limits are 100 MiB, which is 104,857,600 bytes: the evictor's total budget for the cache
   * and the largest fragment file the sink writes.
   */
  private val maxCacheSize: Long = 100 * 1024 * 1024L
  private val sinkFileSize: Long = 100 * 1024 * 1024L
  private var cacheReady: Boolean = false

  /**
   * Every call returns a fresh CacheDataSource over the shared cache.
   */
  override fun createDataSource(): DataSource {
    return sourceLazy
  }

  /**
   * This is a getter, not a stored value, so each access builds a new source. Cached spans are
   * read with FileDataSource, and new data is written through a CacheDataSink with a 20480-byte
   * buffer. A read waits when a span is locked, and the source goes to the upstream after a cache
   * error.
   */
  private val sourceLazy: CacheDataSource get() = run {
    CacheDataSource(
      cacheLazy,
      DefaultDataSourceFactory(
        context, transferListener, DefaultHttpDataSource.Factory().apply {
          setUserAgent(Util.getUserAgent(context, context.getString(R.string.app_name)))
          setTransferListener(transferListener)
        }
      ).createDataSource(), FileDataSource(), CacheDataSink(cacheLazy, sinkFileSize, 20480),
      CacheDataSource.FLAG_BLOCK_ON_CACHE or CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null, null
    )
  }
  /**
   * The cache is created on the first data-source request and kept for the factory's lifetime, in
   * the media folder under the app cache directory.
   */
  private val cacheLazy: SimpleCache by lazy {
    LeastRecentlyUsedCacheEvictor(maxCacheSize).let {
      cacheReady = true
      SimpleCache(
        File(context.cacheDir, "media"),
        it,
        ExoDatabaseProvider(context)
      )
    }
  }
}
