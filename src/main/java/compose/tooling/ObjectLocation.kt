/*
 * Holds a group and a nullable dataOffset, with equality comparing both fields.
 */
package compose.tooling

class ObjectLocation(
    @JvmField
    val group: Int,
    @JvmField
    val dataOffset: Int?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ObjectLocation) return false
        if (group != other.group) return false
        if (dataOffset != other.dataOffset) return false
        return true
    }
    /**
     * Group 2 with dataOffset 5 hashes to 2*31+5 = 67, and a null dataOffset adds 0, giving 62.
     */
    override fun hashCode(): Int = group.hashCode() * 31 + (dataOffset?.hashCode() ?: 0)
    override fun toString(): String = "ObjectLocation(group=$group, dataOffset=$dataOffset)"
}
