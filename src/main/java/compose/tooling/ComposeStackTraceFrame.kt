/*
 * A frame whose identity is only groupOffset: sourceInfo is accepted but never stored, so frames
 * with equal offsets are equal whatever their source, and toString always prints sourceInfo as
 * null.
 */
package compose.tooling

import content.ContentRepository

class ComposeStackTraceFrame(
    sourceInfo: ContentRepository?,
    @JvmField
    val groupOffset: Int?
) {
    override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ComposeStackTraceFrame) return false
        if (this.groupOffset != other.groupOffset) return false
        return true
    }

    // Hashing depends only on groupOffset, consistent with equals.
    override fun hashCode(): Int {
        return groupOffset?.hashCode() ?: 0
    }

    override fun toString(): String = "ComposeStackTraceFrame(sourceInfo=null, groupOffset=$groupOffset)"
}
