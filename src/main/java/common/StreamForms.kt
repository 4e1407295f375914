package common

import java.io.InputStream

/** Everything left in the stream. */
fun InputStream.readBytesFully(): ByteArray = readBytes()
