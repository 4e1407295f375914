/*
 * Horizontal guideline at the weight's percent; needs a non-null current activity.
 */
package app.layouts

import app.billing.AppActions

class ActivityWeightedView(mWeight: Float) : AbstractWeightedView(mWeight, 0, AppActions.activity!!)
