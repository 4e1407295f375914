package loader

import androidx.media3.exoplayer.source.MediaSource
import com.google.common.base.Supplier

/** A supplier that makes the factory class [factoryClass] with its no-argument constructor (Media3's RTSP case). */
class ClassSupplier(
    @Suppress("unused") private val kind: Int,
    private val factoryClass: Class<out MediaSource.Factory>
) : Supplier<MediaSource.Factory> {
    override fun get(): MediaSource.Factory = factoryClass.getConstructor().newInstance()
}
