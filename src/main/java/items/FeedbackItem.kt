package items

import androidx.fragment.app.Fragment

/** One card of the products screen: its icon, its title, and the screen a tap opens (made anew each time). */
class FeedbackItem(val iconRes: Int, val label: String, val supplier: () -> Fragment)
