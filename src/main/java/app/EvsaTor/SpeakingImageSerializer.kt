package app.EvsaTor

import kotlinx.serialization.KSerializer

/** [SpeakingImage]'s serializer under the name the Java serializer tables use. */
object SpeakingImageSerializer : KSerializer<SpeakingImage> by SpeakingImage.serializer()
