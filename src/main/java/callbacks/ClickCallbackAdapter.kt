package callbacks

import androidx.fragment.app.Fragment
import app.fragments.words.stats.StatsViewPagerFragment

/** Creates the page of a word-statistics tab: 0 the total, 1 the month, any other the week. */
class ClickCallbackAdapter(private val kind: Int) : () -> Fragment {
    override fun invoke(): Fragment = when (kind) {
        0 -> StatsViewPagerFragment.getAllFragment()
        1 -> StatsViewPagerFragment.getMonthFragment()
        else -> StatsViewPagerFragment.getWeekFragment()
    }
}
