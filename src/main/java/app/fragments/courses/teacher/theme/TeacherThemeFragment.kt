/*
 * Builds a teacher-course theme screen inside a fragment. It shows a header with progress and an
 * exam entry, then a scrolling timeline of lessons. newInstance packs the preview info, theme
 * number and title into the arguments, and the view model factory reads them back under the same
 * keys when viewModel is first accessed. showUI hosts Compose content in the fragment's layout;
 * for kids courses it also covers the screen for 500 ms with a loader and a touch-blocking
 * overlay. Tapping a lesson row calls viewModel.openLesson, and tapping the header action calls
 * viewModel.startExam. On first layout the list scrolls once to the first unfinished lesson.
 */
package app.fragments.courses.teacher.theme

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.EvsaTor.TeacherCoursePreviewInfo
import app.fragments.BaseFragmentVM
import app.layouts.LineContainerLayout
import app.callbacks2.isTablet
import com.puzzleenglish.main.R
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.launch
import androidx.compose.ui.layout.ContentScale
import theme.FontType as AppFontWeight
import theme.horizontalPadding
import modifiers.labeledClickable
import modifiers.roundedBackground
import components.Progress as ProgressCircle
import widgets.AppText.Text as ThemedText

class TeacherThemeFragment: BaseFragmentVM() {

    companion object {
        /**
         * The three argument keys must match the keys read in the viewModel factory below. The
         * factory applies !! to every value, so a null prevInfo passed here only fails later, when
         * viewModel is first touched.
         */
        fun newInstance(
            prevInfo: TeacherCoursePreviewInfo?,
            themeNumber: Int,
            themeTitle: String
        ): TeacherThemeFragment {
            return TeacherThemeFragment().apply {
                arguments = bundleOf(
                    "arg_course_preview" to prevInfo,
                    "arg_theme_number" to themeNumber,
                    "arg_theme_title" to themeTitle
                )
            }
        }
    }

    /**
     * The viewModels delegate creates the model lazily on first access and keeps it across
     * configuration changes, so this factory runs only when no model exists yet for this fragment.
     */
    override val viewModel: TeacherThemeViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // API 33 added the typed getParcelable overload; older releases only have the
                // deprecated generic form, hence the branch on SDK_INT.
                val prevInfo = if (Build.VERSION.SDK_INT >= 33) {
                    requireArguments().getParcelable("arg_course_preview", TeacherCoursePreviewInfo::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    requireArguments().getParcelable<TeacherCoursePreviewInfo>("arg_course_preview")
                }
                // Each argument is force-unwrapped, so a missing key throws at creation time. The
                // unchecked cast assumes the requested modelClass is TeacherThemeViewModel, which
                // holds because this delegate is typed to it.
                return TeacherThemeViewModel(
                    prevInfo!!,
                    getIntFromBundle("arg_theme_number")!!,
                    getStringFromBundle("arg_theme_title")!!
                ) as T
            }
        }
    }

    override fun showUI() {
        // Clearing the layout first keeps repeated showUI calls from stacking a second Compose
        // view or a leftover overlay on top of the old one.
        layout.removeAllViews()
        initComposeScreen(layout, "TeacherThemeFragment") {
            ThemeScreenBody(this).invoke()
        }
        // addView appends the overlay after the Compose view, so it is drawn on top and receives
        // touches first. Its empty click listener consumes taps until the delayed callback removes
        // it.
        if (viewModel.kidsCourse) {
            val overlay = LineContainerLayout()
            // Swallows touches while the loader is shown.
            overlay.setOnClickListener { }
            layout.addView(overlay)
            showLoader()
            // After 500 ms the loader and the overlay are removed together in one callback, so
            // input unlocks at the same moment the loader disappears.
            layout.postDelayed({
                removeLoader()
                layout.removeView(overlay)
            }, 500L)
        }
    }


    @Composable
    fun TeacherThemeFragmentScreen(
        model: TeacherThemeViewModel.MainModel
    ) {
        // Header and lesson list are stacked vertically over the main void colour. Only
        // ContentList scrolls; the header stays fixed at the top.
        Column(Modifier
            .fillMaxSize()
            .background(AbstractEditTextInputLayout.colorMainVoid)) {
            // isTablet picks the header variant. ContentList makes the same check, so header and
            // list always use matching layouts.
            if (isTablet)
                HeaderTablet(model.header)
            else
                HeaderPhone(model.header)
            ContentList(model)
        }
    }

    @Composable
    private fun HeaderPhone(
        model: TeacherThemeViewModel.HeaderModel
    ) {
        // Phone header: the weighted Spacer takes all free width, pushing the 40 dp progress
        // circle to the right edge while the stats stay on the left.
        ThemedView(null) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(
                        start = 30.dp,
                        top = 20.dp,
                        end = 30.dp,
                        bottom = 20.dp
                    )
            ) {
                StatItem(model.text1, model.text2)
                Spacer(Modifier.weight(1f))

                ProgressCircle(
                    model.progress,
                    12,
                    Modifier.size(40.dp)
                )
            }
        }
    }

    @Composable
    private fun HeaderTablet(
        model: TeacherThemeViewModel.HeaderModel
    ) {
        // Tablet header: the circle comes first, then the stats, and the weighted Spacer pushes
        // the fixed 450×131 dp theme image to the right. On phones this image is drawn at the top
        // of the list instead.
        ThemedView(null) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(
                        start = horizontalPadding(),
                        top = 20.dp,
                        end = horizontalPadding(),
                        bottom = 20.dp
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                ProgressCircle(
                    model.progress,
                    14,
                    Modifier.size(50.dp)
                )
                Spacer(Modifier.width(20.dp))
                StatItem(model.text1, model.text2)
                Spacer(Modifier.weight(1f))
                GlideImage(
                    url = model.imgUrl,
                    assetsId = model.imgId,
                    cacheMode = model.imgCacheType,
                    modifier = Modifier
                        .width(450.dp)
                        .height(131.dp)
                        .clipWithBackground(12, AbstractEditTextInputLayout.colorMainVoid),
                    scaleType = ContentScale.Crop
                )
            }
        }
    }

    @Composable
    private fun ContentList(
        model: TeacherThemeViewModel.MainModel
    ) {

        // onGloballyPositioned fires on every layout pass, including those caused by scrolling.
        // This remembered flag lets the auto-scroll happen at most once while the composable stays
        // in composition.
        val isScroll = remember { mutableStateOf(true) }
        val scrollState = rememberScrollState()
        val scope = rememberCoroutineScope()

        Column(Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .padding(
                start = horizontalPadding(),
                top = 20.dp,
                end = horizontalPadding(),
                bottom = 20.dp
            )
        ) {
            // The tablet list has no image because the tablet header already shows it. Otherwise
            // the auto-scroll logic is the same as in the phone branch.
            if (isTablet) {
                model.lessons.forEachIndexed { index, lesson ->
                    ItemTablet(
                        model = lesson,
                        modifier = Modifier
                            .onGloballyPositioned { layoutCoordinates ->
                                // Scrolls once to the first lesson that is not finished yet.
                                if (lesson.progress < 100 && isScroll.value) {
                                    isScroll.value = false
                                    // When the first unfinished lesson is at index 0 it is already
                                    // at the top, so nothing scrolls, but the flag is still
                                    // cleared. For example, with progress values 100, 100, 40, 0,
                                    // lessons 0 and 1 leave the flag set, and lesson 2 clears it
                                    // and scrolls to its own y.
                                    if (index > 0) {
                                        // Takes the row's position relative to its parent layout,
                                        // which is the scrolled Column. If no parent coordinates
                                        // are available the offset falls back to zero, which
                                        // scrolls to the top.
                                        val offset = layoutCoordinates.parentLayoutCoordinates
                                            ?.localPositionOf(layoutCoordinates, Offset.Zero) ?: Offset.Zero
                                        val y = offset.y.toInt()
                                        // animateScrollTo is a suspend call taking pixels, so it
                                        // runs in the composition-bound scope. The float y is
                                        // truncated by toInt.
                                        scope.launch {
                                            scrollState.animateScrollTo(y)
                                        }
                                    }
                                }
                            }
                    )
                }
            } else {
                // The phone list starts with the theme image at full width and 100 dp high,
                // followed by a 36 dp gap before the first lesson row.
                GlideImage(
                    url = model.header.imgUrl,
                    assetsId = model.header.imgId,
                    cacheMode = model.header.imgCacheType,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(100.dp)
                        .clipWithBackground(12, AbstractEditTextInputLayout.colorMainVoid),
                    scaleType = ContentScale.Crop
                )

                Spacer(Modifier.height(36.dp))

                model.lessons.forEachIndexed { index, lesson ->
                    ItemPhone(
                        model = lesson,
                        modifier = Modifier
                            .onGloballyPositioned { layoutCoordinates ->
                                // Scrolls once to the first lesson that is not finished yet.
                                if (lesson.progress < 100 && isScroll.value) {
                                    isScroll.value = false
                                    if (index > 0) {
                                        val offset = layoutCoordinates.parentLayoutCoordinates
                                            ?.localPositionOf(layoutCoordinates, Offset.Zero) ?: Offset.Zero
                                        val y = offset.y.toInt()
                                        scope.launch {
                                            scrollState.animateScrollTo(y)
                                        }
                                    }
                                }
                            }
                    )
                }
            }
        }
    }

    @Composable
    private fun ItemPhone(
        model: TeacherThemeViewModel.LessonModel,
        modifier: Modifier
    ) {
        // IntrinsicSize.Min gives the row a definite height, so the indicator's fillMaxHeight bar
        // stretches to the card's height including its 20 dp bottom padding. That lets the bars of
        // consecutive rows meet and form one vertical timeline.
        Row(
            modifier = modifier
                .height(IntrinsicSize.Min)
                .labeledClickable(model.text2, false) {
                    viewModel.openLesson(model.lesson)
                }
        ) {
            IndicatorPhone(model)
            Column(
                Modifier
                    .padding(
                        start = 12.dp,
                        bottom = 20.dp
                    )
            ) {
                Row(
                    Modifier
                        .roundedBackground(12.dp, Color.White)
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        Modifier
                            .padding(
                                start = 20.dp,
                                top = 14.dp,
                                bottom = 14.dp
                            )
                            .weight(1f),
                        verticalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        // The phone card puts stars and text3 on a small top line with the larger
                        // text2 title below. The tablet card swaps these, putting text2 next to
                        // the stars.
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            StarsItem(model)
                            ThemedText(
                                text = model.text3,
                                fontSize = 14.sp,
                                color = AbstractEditTextInputLayout.colorMainMedium,
                                fontWeight = AppFontWeight.Medium
                            )
                        }

                        ThemedText(
                            text = model.text2,
                            fontSize = 20.sp,
                            fontWeight = AppFontWeight.Medium
                        )
                    }

                    // The trailing arrow sits outside the weighted text column, so long titles
                    // wrap before reaching it instead of pushing it off the card.
                    ZeroDrawableImage(
                        drawableId = R.drawable.ic_arrow_catalog_right,
                        modifier = Modifier
                            .padding(end = 20.dp)
                            .size(24.dp),
                        contentColor = AbstractEditTextInputLayout.colorMainForeground
                    )
                }
            }
        }
    }

    @Composable
    private fun ItemTablet(
        model: TeacherThemeViewModel.LessonModel,
        modifier: Modifier
    ) {
        // Same structure as ItemPhone: the intrinsic-height row keeps the timeline bar continuous,
        // and a tap opens model.lesson. The bottom padding here is 16 dp instead of 20 dp.
        Row(
            modifier = modifier
                .height(IntrinsicSize.Min)
                .labeledClickable(model.text2, false) {
                    viewModel.openLesson(model.lesson)
                }
        ) {
            IndicatorTablet(model)
            Column(
                Modifier
                    .padding(
                        start = 12.dp,
                        bottom = 16.dp
                    )
            ) {
                Row(
                    Modifier
                        .roundedBackground(12.dp, Color.White)
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        Modifier
                            .padding(
                                start = 24.dp,
                                top = 14.dp,
                                bottom = 14.dp
                            )
                            .weight(1f),
                        verticalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            StarsItem(model)
                            ThemedText(
                                text = model.text2,
                                fontSize = 20.sp,
                                fontWeight = AppFontWeight.Medium
                            )
                        }

                        ThemedText(
                            text = model.text3,
                            fontSize = 18.sp,
                            color = AbstractEditTextInputLayout.colorMainMedium,
                            fontWeight = AppFontWeight.Medium
                        )
                    }

                    ZeroDrawableImage(
                        drawableId = R.drawable.ic_arrow_catalog_right,
                        modifier = Modifier
                            .padding(
                                start = 17.dp,
                                end = 40.dp
                            )
                            .size(24.dp),
                        contentColor = AbstractEditTextInputLayout.colorMainForeground
                    )
                }
            }
        }
    }

    @Composable
    private fun IndicatorPhone(
        model: TeacherThemeViewModel.LessonModel
    ) {
        // The Box is as wide as its widest child, the 32 dp circle, so the 4 dp bars centre under
        // it. The circle column comes second, so it is drawn over the bars.
        Box {
            Column(
                Modifier
                    .align(Alignment.Center)
            ) {
                // The top segment ends at 19 dp, while the circle spans 7 to 39 dp (7 dp spacer
                // plus 32 dp size). The colour change between indicatorTopColor and
                // indicatorBottomColor is therefore hidden behind the circle.
                Box(
                    Modifier
                        .width(4.dp)
                        .height(19.dp)
                        .background(model.indicatorTopColor)
                )

                // fillMaxHeight only works because the row in ItemPhone fixes its height with
                // IntrinsicSize.Min. The bar then reaches the row's bottom edge and meets the next
                // row's top segment.
                Box(
                    Modifier
                        .width(4.dp)
                        .fillMaxHeight()
                        .background(model.indicatorBottomColor)
                )
            }

            Column(
                Modifier
                    .align(Alignment.TopCenter)
            ) {
                Spacer(Modifier.height(7.dp))

                ProgressCircle(
                    model.progress,
                    10,
                    Modifier.size(32.dp),
                    isLocked = model.locked
                )
            }
        }
    }

    @Composable
    private fun IndicatorTablet(
        model: TeacherThemeViewModel.LessonModel
    ) {
        // The tablet indicator uses the same layering with larger sizes: a 44 dp circle and a
        // longer top segment.
        Box {
            Column(
                Modifier
                    .align(Alignment.Center)
            ) {
                // With a 16 dp spacer and a 44 dp circle, the circle spans 16 to 60 dp and its
                // centre is at 38 dp. This is exactly where this 38 dp top segment ends, so the
                // colour change sits at the circle's centre.
                Box(
                    Modifier
                        .width(4.dp)
                        .height(38.dp)
                        .background(model.indicatorTopColor)
                )

                Box(
                    Modifier
                        .width(4.dp)
                        .fillMaxHeight()
                        .background(model.indicatorBottomColor)
                )
            }

            Column(
                Modifier
                    .align(Alignment.TopCenter)
            ) {
                Spacer(Modifier.height(16.dp))

                // The lock state is passed through isLocked, so locked lessons are marked inside
                // the progress circle rather than by a separate element.
                ProgressCircle(
                    model.progress,
                    12,
                    Modifier.size(44.dp),
                    isLocked = model.locked
                )
            }
        }
    }

    @Composable
    private fun StatItem(
        text: String,
        actionText: String
    ) {
        // Shared by both headers: a label line in the light colour above a clickable action row.
        // The action row's label is actionText, matching its visible text.
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            ThemedText(
                text = text,
                fontSize = 14.sp,
                color = AbstractEditTextInputLayout.colorMainLight
            )
            // Only the icon-and-text row is clickable, not the label above it, and a tap starts
            // the exam through the view model.
            Row(
                modifier = Modifier.labeledClickable(actionText, false) {
                    viewModel.startExam()
                },
                verticalAlignment = Alignment.CenterVertically
            ) {
                ZeroDrawableImage(
                    drawableId = R.drawable.ic_menu_exercises,
                    modifier = Modifier.size(24.dp),
                    contentColor = AbstractEditTextInputLayout.colorMainForeground
                )

                ThemedText(
                    text = actionText,
                    modifier = Modifier
                        .padding(
                            start = 12.dp,
                            end = 20.dp
                        ),
                    fontSize = 18.sp,
                    color = AbstractEditTextInputLayout.colorMainForeground
                )
            }
        }
    }

    @Composable
    private fun StarsItem(
        model: TeacherThemeViewModel.LessonModel
    ) {
        // Prefix text and rating bar share one line. The bar is 10 dp further right and is shown
        // according to model.ratingVisible.
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            ThemedText(
                text = model.text1,
                fontSize = 14.sp,
                color = AbstractEditTextInputLayout.colorMainSecondary
            )
            ZeroRatingBar(
                rating = model.rating,
                modifier = Modifier
                    .padding(
                        start = 10.dp,
                    )
                    .visibleIf(model.ratingVisible)
            )
        }
    }
}
