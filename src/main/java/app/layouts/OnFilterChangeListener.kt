package app.layouts

/** Told the filters that are selected in a [FilterBar] whenever they change. */
fun interface OnFilterChangeListener {
    fun onFilterChange(filters: List<Any?>)
}
