package viewtools

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import constraints.centerInParent

/** Centres [view] in this layout, as PersonalPlanSettingsPopup places its close icon (constraints.centerInParent). */
fun ConstraintLayout.alignVerticallyWithAnchor(view: View) = centerInParent(this, view)

/** Centres [view], already added, in this layout (as WordMaxiPopup centres its close icon). */
fun ConstraintLayout.attachView(view: View) = centerInParent(this, view)
