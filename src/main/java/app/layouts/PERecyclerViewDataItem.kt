package app.layouts

/**
 * PERecyclerViewAdapter item data wrapper
 * @property className String name of recycler row class
 * @property data Any data to be passed to recycler row
 * @property tapCallback () -> Unit row tap callback function
 * @constructor
 */
data class PERecyclerViewDataItem constructor(
    val className : String,
    var data : Any,
    val tapCallback : () -> Unit,
    val createCallback : (() -> Unit)? = null,
    val header : Boolean = false,
    val additionalHInset : Int = 0
) {
    /** The form whose row tap callback is passed as a trailing lambda after named arguments. */
    constructor(className: String, data: Any, tapCallback: () -> Unit) :
        this(className, data, tapCallback, null, false, 0)

    /**
     * The form with an inset and a default mask (DictionaryListFragment passes 24: bits 8 and 16
     * leave createCallback and header at their defaults).
     */
    constructor(className: String, data: Any, tapCallback: () -> Unit, additionalHInset: Int, mask: Int) :
        this(className, data, tapCallback, null, false, additionalHInset)
}
