package drag

/**
 * Style values of the dragged item's floating copy (ContinuationDispatcher kind 29, the drag layer
 * made in androidx.compose.runtime.zzac): the copy is lifted by its height plus [verticalOffset] px.
 */
object IndexStyle {
    /** PICK: the tree holds no value for this extra lift; 0 lifts the copy by exactly its height. */
    const val verticalOffset: Int = 0
}
