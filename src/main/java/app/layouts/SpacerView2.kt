package app.layouts

import android.content.Context
import app.billing.AppActions.activity

/**
 * Every spacer passes 1 as the fixed second argument, so only the weight differs between spacers.
 */
class SpacerView2 : AbstractWeightedView {

    /**
     * Creates a `SpacerView2` with the given weight number, using the current activity
     *
     * @param weightNum Float weight number
     * @constructor
     */
    constructor(weightNum: Float) : this(weightNum, activity!!)

    /** Context constructor form */
    constructor(weightNum: Float, context: Context) : super(weightNum, 1, context) {}
}
