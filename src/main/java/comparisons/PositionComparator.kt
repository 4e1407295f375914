package comparisons

/** Orders adapter positions from the last to the first, so removals do not shift those still to come. */
object PositionComparator : Comparator<Int> {
    override fun compare(a: Int, b: Int): Int = b.compareTo(a)
}
