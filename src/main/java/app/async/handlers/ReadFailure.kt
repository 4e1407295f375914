/*
 * A ReadResult that also carries the exception which ended the read.
 */
package app.async.handlers

class ReadFailure(
    bufferedSegmentChunkCount: Int,
    val readException: Throwable,
) : ReadResult(bufferedSegmentChunkCount)
