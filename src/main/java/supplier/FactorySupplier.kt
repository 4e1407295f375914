package supplier

import androidx.media3.exoplayer.source.MediaSource
import com.google.common.base.Supplier

/** What MediaSourceFactoryHolder caches per content type: a supplier of a Media3 media source factory. */
typealias FactorySupplier = Supplier<MediaSource.Factory>
