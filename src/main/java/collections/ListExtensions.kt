package collections

/**
 * The items as a list of their non-null elements, or null when they are not a list (the search screen
 * then shows no cells for the section).
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> Iterable<T?>.asListOrNull(): List<T>? = (this as? List<T?>)?.filterNotNull()

/** A read-only copy of the list, which later changes of the original don't reach. */
fun <T> List<T>.toImmutableList(): List<T> = java.util.Collections.unmodifiableList(ArrayList(this))
