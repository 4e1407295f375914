/*
 * Renders a teacher's course list as a Compose screen inside the fragment's layout and offers a
 * hint over it. showUI clears the layout, attaches a ComposeView that collects viewModel.items and
 * draws one card per item, then calls initHint. A tap on a card goes to viewModel.showInfoPopup
 * and a tap on its info icon goes to showFullInfoPopup, both with the item's index. Sizes and
 * paddings switch between tablet and phone values through isTablet.
 */
package app.fragments.courses.teacher.courses

import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.viewModels
import app.evsator.HintId
import app.fragments.BaseFragmentVM
import app.layouts.popups.HintPopup
import com.puzzleenglish.main.R
import components.PEIcon
import widgets.AppText.Text as PEText
import components.Progress
import localization.localized
import modifiers.cardBackground
import modifiers.peClickable
import modifiers.screenPadding
import theme.AppTheme
import theme.Brand
import theme.LocalComposeScreen
import theme.LocalScreenName
import theme.FontType as TextWeight
import theme.horizontalPadding
import app.callbacks2.isTablet

/**
 * The hideTabBar argument is inverted into tabBarVisible, so the default of false keeps the tab
 * bar shown.
 */
class TeacherCoursesListFragment(hideTabBar: Boolean = false) : BaseFragmentVM() {
    override val tabBarVisible = !hideTabBar
    override val topBannerPossible = true
    override val viewModel: TeacherCoursesViewModel by viewModels()

    override fun showUI() {
        // Clearing the layout first stops a second ComposeView from stacking on the first if
        // showUI runs again.
        layout.removeAllViews()
        val view = ComposeView(layout.context)
        view.setContent {
            AppTheme {
                CompositionLocalProvider(
                    LocalComposeScreen provides true,
                    LocalScreenName provides "TeacherCoursesListFragment",
                ) {
                    // collectAsState recomposes the screen each time items emits a new list, so
                    // the fragment keeps no copy of its own.
                    val items by viewModel.items.collectAsState()
                    TeacherCoursesListFragmentScreen(items)
                }
            }
        }
        // Gives the ComposeView an id from generateViewId before it is added to the layout.
        view.id = View.generateViewId()
        layout.addView(view)
        // Called after the view is attached, so any hint is offered once the list is in place.
        initHint()
    }

    @Composable
    internal fun TeacherCoursesListFragmentScreen(list: List<Item>) {
        Column(Modifier.fillMaxSize().screenPadding()) {
            PEText(
                text = localized("courses"),
                fontSize = if (isTablet) 28.sp else 20.sp,
                fontWeight = TextWeight.Medium,
                modifier = Modifier.padding(
                    start = if (isTablet) horizontalPadding() else 24.dp,
                    top = if (isTablet) 30.dp else 24.dp,
                ),
            )

            Column(
                verticalArrangement = Arrangement.spacedBy(if (!isTablet) 12.dp else 20.dp),
                modifier = Modifier
                    .padding(
                        start = horizontalPadding(),
                        top = if (isTablet) 30.dp else 16.dp,
                        end = horizontalPadding(),
                        bottom = if (!isTablet) 24.dp else 30.dp
                    )
            ) {
                // Every item is composed at once in a plain Column rather than a lazy list. An
                // empty list leaves only the heading.
                list.forEach { item ->
                    CourseItem(item)
                }
            }
        }
    }


    @Composable
    private fun CourseItem(
        item: Item,
    ) {
        // Card geometry on a phone: height 82dp and icon 40dp, so the text column reserves 40 + 16
        // = 56dp at its end, inside the card's own 16dp end padding.
        val height = if (isTablet) 126.dp else 82.dp
        val cornerRadius = if (isTablet) 12.dp else 10.dp
        val startPadding = if (isTablet) 50.dp else 20.dp
        val endPadding = if (isTablet) 50.dp else 16.dp
        val subtitleTopPadding = if (isTablet) 12.dp else 8.dp
        val iconSize = if (!isTablet) 40.dp else 50.dp
        val titleSize = if (isTablet) 24.sp else 18.sp
        val subtitleSize = if (isTablet) 16.sp else 14.sp
        // peClickable comes before padding, so the whole card, padding included, responds to taps
        // and calls showInfoPopup with item.index.
        Box(
            Modifier
                .fillMaxWidth()
                .height(height)
                .cardBackground(cornerRadius, Color.White, 1, Brand.cardBorder)
                .peClickable(item.title, false) { viewModel.showInfoPopup(item.index) }
                .padding(start = startPadding, end = endPadding)
        ) {
            // The end padding leaves room for the progress circle
            Column(
                Modifier
                    .fillMaxHeight()
                    .padding(end = iconSize + 16.dp),
                verticalArrangement = Arrangement.Center,
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the title all the row width the icons leave free, which
                    // keeps both icons at the row's end.
                    PEText(
                        text = item.title,
                        modifier = Modifier.weight(1f),
                        fontSize = titleSize,
                        color = Brand.black,
                        fontWeight = TextWeight.Medium,
                    )

                    // The icon has its own clickable, so a tap on it opens the full popup rather
                    // than the card's popup.
                    PEIcon(
                        R.drawable.ic_info,
                        Modifier.peClickable(null, false) { viewModel.showFullInfoPopup(item.index) },
                        tint = Brand.infoIcon
                    )
                    PEIcon(
                        R.drawable.ic_arrow_catalog_right,
                        tint = Brand.black
                    )
                }
                PEText(
                    text = item.subtitle,
                    modifier = Modifier.padding(top = subtitleTopPadding),
                    fontSize = subtitleSize,
                    color = Brand.darkGrey,
                )
            }
            // Aligned to the centre end of the Box, the progress circle sits in the space the text
            // column leaves free at its end.
            Progress(
                item.progress,
                if (isTablet) 14 else 12,
                Modifier
                    .width(iconSize)
                    .height(iconSize)
                    .align(Alignment.CenterEnd),
            )
        }
    }

    private fun initHint() {
        // The hint is only attempted while the fragment is active.
        if (active) {
            showHint(
                HintId.TEACHER,
                {
                    // The first lambda removes the top banner with animation before returning two
                    // hint steps. The second lambda puts the banner back with addTopBanner.
                    removeTopBanner(animated = true)
                    listOf(
                        HintPopup.Step(),
                        HintPopup.Step()
                    )
                },
                { addTopBanner() }
            )
        }
    }
}
