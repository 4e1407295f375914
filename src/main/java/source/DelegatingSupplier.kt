package source

import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import app.layouts.MediaSourceFactoryHolder
import com.google.common.base.Supplier

/**
 * MediaSourceFactoryHolder's suppliers that take its data source factory, as Media3's DefaultMediaSourceFactory
 * builds them: kinds 0-2 make the factory class [target] with the data source factory (DASH, SmoothStreaming,
 * HLS); kind 3 makes a progressive factory with the holder's extractors factory.
 */
class DelegatingSupplier(
    private val target: Any,
    private val dataSourceFactory: DataSource.Factory,
    private val kind: Int
) : Supplier<MediaSource.Factory> {
    @Suppress("UNCHECKED_CAST")
    override fun get(): MediaSource.Factory = when (kind) {
        3 -> ProgressiveMediaSource.Factory(dataSourceFactory, (target as MediaSourceFactoryHolder).extractorsFactory)
        else -> (target as Class<out MediaSource.Factory>)
            .getConstructor(DataSource.Factory::class.java)
            .newInstance(dataSourceFactory)
    }
}
