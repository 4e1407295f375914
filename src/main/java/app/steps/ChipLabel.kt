package app.steps

/** Answered chips first: right answers (true) before wrong ones. */
class SegmentComparator : Comparator<Boolean> {
    override fun compare(a: Boolean, b: Boolean): Int = b.compareTo(a)
}
