/*
 * Shows one teacher course's themes and opens a chosen theme. newInstance stores the preview in
 * the arguments, and both coursePreview and the ViewModel factory read it back from there, so the
 * fragment must be built through newInstance before either is touched. showUI composes either the
 * kids map screen or a scrolling list of theme cards from the ViewModel's items, and recomposes
 * whenever they change. Card taps and layout events go through small lambda objects to the
 * companion's static handlers, and every tap path ends in openTheme, which looks up the block and
 * pushes TeacherThemeFragment.
 */
package app.fragments.courses.teacher.course

import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import app.courses.lambdas.TeacherCourseFunction0
import app.courses.lambdas.TeacherCourseFunction1
import app.fragments.courses.teacher.course.kids.KidsRate
import app.fragments.courses.teacher.course.kids.onItemPositioned
import components.Images
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.EvsaTor.TeacherCoursePreviewInfo
import app.billing.AppActions
import app.callbacks2.isTablet
import app.fragments.BaseFragmentVM
import app.fragments.courses.teacher.course.kids.TeacherKidsCourseFragmentScreen
import app.fragments.courses.teacher.theme.TeacherThemeFragment
import components.Progress
import localization.Strings
import modifiers.cardBackground
import modifiers.peClickable
import modifiers.screenPadding
import theme.AppTheme
import theme.Brand
import theme.FontType as TextWeight
import theme.horizontalPadding
import widgets.AppText.Text as PEText

/**
 * A teacher course's themes (TeacherCourseInfoPopup opens it for a course): the blocks that
 * TeacherCourseViewModel loads from /teacher/courses/<key>/lessons, one card each, drawn like the
 * course cards of TeacherCoursesListFragment; the kids course uses its own map screen
 * (TeacherKidsCourseFragmentScreen). A tap on a theme opens TeacherThemeFragment for its block.
 */
class TeacherCourseFragment : BaseFragmentVM() {

    companion object {
        /**
         * This is the only shown way to supply the preview; a fragment created without these
         * arguments fails on its first read of coursePreview, because requireArguments throws when
         * no arguments were set.
         */
        fun newInstance(prevInfo: TeacherCoursePreviewInfo): TeacherCourseFragment {
            return TeacherCourseFragment().apply {
                // The key is the one TeacherThemeFragment uses for the same preview.
                arguments = bundleOf("arg_course_preview" to prevInfo)
            }
        }

        /** A theme card's tap (TeacherCourseFunction0 kind 0): opens the theme. */
        @JvmStatic
        fun onThemeItemClicked(fragment: TeacherCourseFragment, item: Item): Any = fragment.openTheme(item.index)

        /** A tap on a theme card's image (TeacherCourseFunction0's other kind): opens the theme as well. */
        @JvmStatic
        fun onThemeItemImageClicked(fragment: TeacherCourseFragment, item: Item): Any = fragment.openTheme(item.index)

        /** A theme card laid out (TeacherCourseFunction1 kind 0): scrolls once to the first unfinished theme, as the kids screen does. */
        @JvmStatic
        fun onThemeItemLayoutChanged(item: Item, index: Int, scope: CoroutineScope, showHint: MutableState<Boolean>, scrollState: ScrollState, coordinates: LayoutCoordinates): Any =
            onItemPositioned(item, index, scope, showHint, scrollState, coordinates)

        /** One theme card (ComposeRoutingLambda kind 14 draws it again on recomposition). */
        @JvmStatic
        @Composable
        fun callThemeItem(fragment: TeacherCourseFragment, item: Item, modifier: Modifier, changed: Int): Any {
            // The modifier carries the card's layout callback; changed is ignored, and Unit is
            // returned as Any.
            fragment.ThemeItem(item, modifier)
            return Unit
        }
    }

    /**
     * Read from the bundle on every access rather than cached; the !! turns a missing entry into
     * an exception.
     */
    private val coursePreview: TeacherCoursePreviewInfo
        get() = if (Build.VERSION.SDK_INT >= 33) {
            requireArguments().getParcelable("arg_course_preview", TeacherCoursePreviewInfo::class.java)!!
        } else {
            @Suppress("DEPRECATION")
            requireArguments().getParcelable<TeacherCoursePreviewInfo>("arg_course_preview")!!
        }

    /**
     * viewModels creates the ViewModel lazily and keeps it across configuration changes, so this
     * factory runs only when no instance exists yet, and the preview is read at that moment.
     */
    override val viewModel: TeacherCourseViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                TeacherCourseViewModel(coursePreview) as T
        }
    }

    override fun showUI() {
        // Cleared first so a second showUI doesn't stack another screen.
        layout.removeAllViews()
        initComposeScreen(layout, "TeacherCourseFragment") {
            AppTheme {
                // Collected as Compose state so the cards redraw whenever the ViewModel publishes
                // a new list; kidsCourse picks the screen at each composition.
                val items by viewModel.items.collectAsState()
                if (viewModel.kidsCourse) {
                    TeacherKidsCourseFragmentScreen(items) { index -> openTheme(index) }
                } else {
                    TeacherCourseFragmentScreen(items)
                }
            }
        }
    }

    /** Opens the theme of block [index]; an index outside the loaded blocks does nothing. */
    private fun openTheme(index: Int) {
        val block = viewModel.getBlock(index) ?: return
        // Nothing opens while no activity is attached, since the fragment manager comes from
        // AppActions.activity.
        AppActions.activity?.supportFragmentManager?.let {
            // The new fragment gets the same course preview plus the block's own index and title,
            // so it is keyed by block.index, not by the position passed in.
            Strings.showFragment(it, TeacherThemeFragment.newInstance(coursePreview, block.index, block.title), true)
        }
    }

    @Composable
    private fun TeacherCourseFragmentScreen(list: List<Item>) {
        // Shared by every card's layout callback together with scrollState and scope, so all cards
        // act on the one column; remember keeps the flag across recompositions.
        val showHint = remember { mutableStateOf(true) }
        val scrollState = rememberScrollState()
        val scope = rememberCoroutineScope()
        // Phone and tablet sizes differ throughout: for example, 12 dp between cards and 16 dp top
        // padding on a phone, but 20 dp and 30 dp on a tablet.
        Column(
            verticalArrangement = Arrangement.spacedBy(if (!isTablet) 12.dp else 20.dp),
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .screenPadding()
                .padding(
                    start = horizontalPadding(),
                    top = if (isTablet) 30.dp else 16.dp,
                    end = horizontalPadding(),
                    bottom = if (!isTablet) 24.dp else 30.dp
                )
        ) {
            list.forEachIndexed { index, item ->
                callThemeItem(this@TeacherCourseFragment, item, Modifier.onGloballyPositioned {
                    // onGloballyPositioned fires after each layout pass that moves the card, so
                    // this runs many times; kind 0 sends it, with the card's list index, to
                    // onThemeItemLayoutChanged.
                    TeacherCourseFunction1(item, index, scope, showHint, scrollState, 0).invoke(it)
                }, 0)
            }
        }
    }

    /** A theme's card: its image, number and title, lessons done, exam stars and progress. */
    @Composable
    private fun ThemeItem(item: Item, modifier: Modifier) {
        // Sizes of TeacherCoursesListFragment's course card.
        val iconSize = if (!isTablet) 40.dp else 50.dp
        // The text column is padded past the image and the progress icon: on a phone that is 56 +
        // 16 = 72 dp at the start and 40 + 16 = 56 dp at the end.
        val imageSize = if (isTablet) 96.dp else 56.dp
        // peClickable comes before padding in the chain, so the whole card, side padding included,
        // takes the tap.
        Box(
            modifier
                .fillMaxWidth()
                .height(if (isTablet) 126.dp else 82.dp)
                .cardBackground(if (isTablet) 12.dp else 10.dp, Color.White, 1, Brand.cardBorder)
                .peClickable(item.title, false) { TeacherCourseFunction0(this@TeacherCourseFragment, item, 0).invoke() }
                .padding(start = if (isTablet) 50.dp else 20.dp, end = if (isTablet) 50.dp else 16.dp)
        ) {
            // The image has its own click handler (kind 1), so a tap on it is taken by this inner
            // handler; both handlers lead to openTheme.
            Images.cachedImage(
                item.imgUrl,
                item.imgId,
                item.imgCacheType,
                Modifier.size(imageSize).align(Alignment.CenterStart).peClickable(item.title, false) { TeacherCourseFunction0(this@TeacherCourseFragment, item, 1).invoke() },
                ContentScale.Crop
            )
            Column(
                Modifier
                    .fillMaxHeight()
                    .padding(start = imageSize + 16.dp, end = iconSize + 16.dp),
                verticalArrangement = Arrangement.Center,
            ) {
                PEText(
                    text = "${item.num}. ${item.title}",
                    fontSize = if (isTablet) 24.sp else 18.sp,
                    color = Brand.black,
                    fontWeight = TextWeight.Medium,
                )
                PEText(
                    text = item.subtitle,
                    modifier = Modifier.padding(top = if (isTablet) 12.dp else 8.dp),
                    fontSize = if (isTablet) 16.sp else 14.sp,
                    color = Brand.darkGrey,
                )
                KidsRate(item.rate, item.locked)
            }
            // Sized to iconSize, the width the text column keeps free at its end, and pinned to
            // the card's right edge.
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
}
