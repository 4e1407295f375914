/*
 * Turns a byte buffer into a Metadata2 in one of two ways, picked by the constructor's type. Type
 * 0 walks a bit-packed table section and gathers track entries. Each entry needs both a language
 * string and a description string, and the two are joined into one label. Any other type reads two
 * strings, two longs and the remaining bytes, and wraps them in a single BinaryFrame.
 */
package app.decoding

import app.decoder.TimestampedInputBuffer
import buffers.DataReader
import frames.BinaryFrame
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.util.Arrays
import app.jvm.internal.zzk
import media.Metadata2
import parsing.BitReader

/**
 * type is fixed for the decoder's lifetime: 0 selects the section parser, and every other value
 * selects the frame reader.
 */
class MetadataDecoder(val type: Int) : zzk() {
    override fun decode(inputBuffer: TimestampedInputBuffer, buffer: ByteBuffer): Metadata2? {
        when (type) {
            0 -> {
                // buffer.get() consumes the first byte. A buffer that does not start with 116
                // yields null.
                if (buffer.get() != 116.toByte()) {
                    return null
                } else {
                    val data = buffer.array()
                    val bytesSize = buffer.limit()
                    // Fewer than 3 bytes cannot hold the 24 bits read next, so such buffers also
                    // yield null.
                    if (bytesSize < 3) {
                        return null
                    }
                    val pesSectionReader = BitReader(bytesSize, data)
                    pesSectionReader.skipBits(12)
                    val sectionLength = pesSectionReader.readBits(12)

                    // End of the section, less its last 4 bytes.
                    val psipSectionLength = pesSectionReader.getPosition() + sectionLength - 4
                    if (psipSectionLength > bytesSize) {
                        return null
                    }
                    pesSectionReader.skipBits(44)

                    // Reads a 12-bit byte count and skips that many bytes.
                    pesSectionReader.skipBytes(pesSectionReader.readBits(12))
                    pesSectionReader.skipBits(16)
                    val programs = ArrayList<TrackEntry>()
                    while (pesSectionReader.getPosition() < psipSectionLength) {
                        // An entry header is 9 bytes: 48 skipped bits, an 8-bit stream type, 4
                        // skipped bits and a 12-bit info length. A shorter tail ends the loop.
                        if (pesSectionReader.getPosition() + 9 > psipSectionLength) {
                            break
                        }
                        pesSectionReader.skipBits(48)
                        val streamType = pesSectionReader.readBits(8)
                        pesSectionReader.skipBits(4)
                        val esInfoLength = pesSectionReader.readBits(12)
                        val descriptorsStartPosition = pesSectionReader.getPosition()
                        val descriptorsEndPosition = descriptorsStartPosition + esInfoLength
                        // A descriptor block that overruns the section end stops the whole entry
                        // loop, so later entries are dropped.
                        if (descriptorsEndPosition > psipSectionLength) {
                            break
                        }
                        var language: String? = null
                        var description: String? = null
                        // Each descriptor: tag (8 bits), length (8 bits), then its payload.
                        while (pesSectionReader.getPosition() < descriptorsEndPosition) {
                            if (pesSectionReader.getPosition() + 2 > descriptorsEndPosition) {
                                break
                            }
                            val descriptorTag = pesSectionReader.readBits(8)
                            val descriptorLength = pesSectionReader.readBits(8)
                            val nextDescriptorStartPosition = pesSectionReader.getPosition() + descriptorLength
                            if (nextDescriptorStartPosition > descriptorsEndPosition) {
                                break
                            }
                            // Tag 2 needs at least 3 bytes: a 16-bit value plus one skipped byte.
                            if (descriptorTag == 2 && descriptorLength >= 3) {
                                val audioType = pesSectionReader.readBits(16)
                                pesSectionReader.skipBits(8)
                                if (audioType == 3) {
                                    while (pesSectionReader.getPosition() < nextDescriptorStartPosition) {
                                        val length = pesSectionReader.readBits(8)
                                        // The +1 reserves room for the item-count byte that
                                        // follows the string. A later language in the same
                                        // descriptor overwrites an earlier one.
                                        if (pesSectionReader.getPosition() + length + 1 > nextDescriptorStartPosition) {
                                            break
                                        }
                                        language = String(ByteArray(length).also { pesSectionReader.readBytes(length, it) }, StandardCharsets.US_ASCII)
                                        val accessibilityItems = pesSectionReader.readBits(8)
                                        // Each item is a length byte followed by that many skipped
                                        // bytes, and reading stops at the descriptor's end.
                                        for (channel in 0 until accessibilityItems) {
                                            if (pesSectionReader.getPosition() >= nextDescriptorStartPosition) {
                                                break
                                            }
                                            pesSectionReader.skipBytes(pesSectionReader.readBits(8))
                                        }
                                    }
                                }
                            } else if (descriptorTag == 21) {
                                description = String(ByteArray(descriptorLength).also { pesSectionReader.readBytes(descriptorLength, it) }, StandardCharsets.US_ASCII)
                            }
                            // setPosition takes bits, hence the factor of 8. Seeking here skips
                            // any payload left unread, whatever the tag was.
                            pesSectionReader.setPosition(nextDescriptorStartPosition * 8)
                        }
                        pesSectionReader.setPosition(descriptorsEndPosition * 8)
                        // Entries lacking either string are dropped. For example, "eng" and "Main"
                        // become the label "engMain".
                        if (language != null && description != null) {
                            programs.add(TrackEntry(streamType, language + description))
                        }
                    }
                    // A section with no complete entry yields null rather than an empty Metadata2.
                    return if (programs.isEmpty()) null else Metadata2(programs)
                }
            }
            else -> {
                val reader = DataReader(buffer.limit(), buffer.array())
                // The !! throws if either string cannot be read.
                val id = reader.readString()!!
                val value = reader.readString()!!
                val commentTimecodeInMillis = reader.readLong()
                val secondLong = reader.readLong()
                // Copies the bytes between reader.start and reader.end, so the frame does not
                // share the buffer's array.
                val commentFrameBytes = Arrays.copyOfRange(reader.data, reader.start, reader.end)
                return Metadata2(BinaryFrame(id, value, commentTimecodeInMillis, secondLong, commentFrameBytes))
            }
        }
    }
}
