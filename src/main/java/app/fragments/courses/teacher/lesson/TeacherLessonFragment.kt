/*
 * Shows one teacher-course lesson: it reads the lesson passed in the arguments, loads its full
 * data, lists an info row followed by one row per word, and pins a bottom action panel under the
 * list. startDownload runs on first load and whenever the fragment becomes active again. It clears
 * the screen, shows a loader and picks one of two loading routes. Success goes through
 * handleLessonLoaded to downloadCompleted, which builds the panel and constrains the list above
 * it. Failure goes through handleDownloadError to a no-connection screen that retries.
 * lessonFullInfo and bottomLayout are the shared state, and resetUI discards the old panel so
 * reloads do not stack panels.
 */
package app.fragments.courses.teacher.lesson

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.zzbw
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentManager
import app.EvsaTor.KnowledgeProgressApi
import app.EvsaTor.TeacherCourseBlock
import app.EvsaTor.TeacherLesson
import app.fragments.courses.teacher.video.TeacherLessonVideoFragment
import app.fragments.lists.BaseListFragment
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.TeacherLessonInfoViewItem
import app.layouts.PERecyclerViewItems.WordViewItem
import app.layouts.StyledTextView
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.teacher.TeacherBuyCoursePopup
import androidx.core.os.bundleOf
import com.puzzleenglish.main.R
import app.evsator.LessonLoader
import app.evsator.ResponseHandler
import app.ui.util.AbstractDecoder
import app.api.ApiClient
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import localization.Strings

class TeacherLessonFragment : BaseListFragment() {

    /**
     * Null until a load succeeds and set only by handleLessonLoaded; click listeners read it when
     * clicked, so after a reload they act on the newest data.
     */
    private var lessonFullInfo: TeacherLesson? = null

    /**
     * Lazy, so it is built on first access; a lesson with num 3 gives the translated prefix
     * followed by " 3. " and the lesson name.
     */
    override val title: String by lazy { buildTitle() }
    /**
     * Lazy so that requireArguments is called only after the arguments exist; it reads the
     * "arg_lesson" entry written by newInstance.
     */
    private val lesson: TeacherCourseBlock.Lesson? by lazy { readLessonArgument() }

    /**
     * Replaced on each successful load and removed again by resetUI before the next load.
     */
    private var bottomLayout: LineContainerLayout? = null
    override val tabBarVisible = false

    /**
     * Adds the panel to layout and fills it, but does not position it; downloadCompleted attaches
     * it to the parent bottom afterwards.
     */
    private fun createBottomLayout(): LineContainerLayout {
        val bottomLayout = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        bottomLayout.elevation = 15f
        layout.addView(bottomLayout)
        val buttons: List<View?>
        // Unlocked when the lesson is already completed or its course is owned
        val lessonInfo = lessonFullInfo?.lessonInfo
        // A completed lesson counts as unlocked whatever the course; an uncompleted one asks
        // hasCourse with the preview course key, or an empty key when there is no preview; with no
        // lessonInfo it is false and the buy branch is shown.
        val isPlccaid =
            if (lessonInfo != null) {
                if (!lessonInfo.completed) AbstractDecoder.getConfig().userInfo.hasCourse(
                    lessonInfo.preview?.courseKey ?: ""
                ) else true
            } else false
        // Only consulted once the lesson is unlocked; a locked lesson shows the buy branch even if
        // it is available.
        val isAvaliable = lessonFullInfo?.lessonInfo?.isAvailable() == true
        if (isPlccaid) {
            if (isAvaliable) {
                // An exam gets a single button that opens the video fragment with the whole lesson
                // and no start id.
                if (lessonFullInfo?.lessonInfo?.isExam() == true) {
                    val examButton = createButton(bottomLayout, Strings.translate("start_exam"))
                    buttons = listOf(examButton)
                    examButton.setOnClickListener {
                        val manager = requireActivity().supportFragmentManager
                        Strings.addFragment(
                            manager,
                            TeacherLessonVideoFragment.newInstance(
                                lessonFullInfo!!
                            ),
                            true
                        )
                    }
                } else {
                    val continueText: String
                    val watchContinue: String
                    // A missing lessonInfo or duration counts as 0. A value of 100 or more picks
                    // the repeat texts, 0 picks start, and anything between picks continue; for
                    // example, 40 gives continue with the start-test sub label.
                    val duration = lessonFullInfo?.lessonInfo?.duration ?: 0
                    if (duration >= 100) {
                        continueText = Strings.translate("teacher_lesson_repeat")
                        watchContinue = Strings.translate("teacher_lesson_repeat_test")
                    } else if (duration == 0) {
                        continueText = Strings.translate("teacher_lesson_start")
                        watchContinue = Strings.translate("teacher_lesson_start_test")
                    } else {
                        continueText = Strings.translate("teacher_lesson_continue")
                        watchContinue = Strings.translate("teacher_lesson_start_test")
                    }
                    val startContinueButton: LabelBox =
                        createButton(bottomLayout, continueText)
                    val testsButton: LineContainerLayout =
                        createSubLabel(bottomLayout, watchContinue)
                    buttons = listOf(startContinueButton, testsButton)
                    startContinueButton.setOnClickListener {
                        // The start id comes from AbstractDecoder.lastIndex over linkKnowledge();
                        // a null id makes the click do nothing.
                        val id: Int? = lessonFullInfo?.let { AbstractDecoder.lastIndex(it.linkKnowledge()) }
                        if (id != null) {
                            val manager = requireActivity().supportFragmentManager
                            Strings.addFragment(
                                manager, TeacherLessonVideoFragment.newInstance(
                                    id,
                                    lessonFullInfo!!
                                ), true
                            )
                        }
                    }
                    // Opens the same single-argument fragment as the exam button.
                    testsButton.setOnClickListener {
                        val manager: FragmentManager = requireActivity().supportFragmentManager
                        Strings.addFragment(
                            manager,
                            TeacherLessonVideoFragment.newInstance(
                                lessonFullInfo!!
                            ), true
                        )
                    }
                }
            } else {
                // Available is false: only a label is shown, with no click action.
                val unavailableLabel: StyledTextView =
                    createRedLabel(bottomLayout, Strings.translate("teacher_lesson_unavailable"))
                buttons = listOf(unavailableLabel)
            }
        } else {
            // Locked: a description label above a buy button.
            val descrLabel: StyledTextView = createRedLabel(bottomLayout, Strings.translate("teacher_buy_course_descr"))
            val buyButton: LabelBox =
                createButton(bottomLayout, Strings.translate("teacher_buy_course"))
            buttons = listOf(descrLabel, buyButton)
            // The popup needs the course preview; without one the click does nothing.
            buyButton.setOnClickListener {
                val course = lessonFullInfo?.lessonInfo?.preview
                if (course != null) {
                    PopupManager_getInstance().showPopup(TeacherBuyCoursePopup(course))
                }
            }
        }
        // buttons is a val assigned exactly once in every branch above, so any new branch must
        // also assign it before this call.
        AbstractDecoder.arrangeTopAligned(
            buttons,
            bottomLayout,
            null,
            AppTypography.scaled(24),
            AppTypography.scaled(24),
            AppTypography.scaled(12),
            null,
            34
        )
        return bottomLayout
    }

    /**
     * Must run after subLabel has been added to headerLayout, since clone copies the constraints
     * of the children present; a null container leaves everything unchanged.
     */
    private fun applyDefaultWidth(
        headerLayout: LineContainerLayout?,
        subLabel: View
    ) {
        if (headerLayout == null) return
        val constraintSet = ConstraintSet()
        constraintSet.clone(headerLayout)
        // A tablet gets a fixed scaled width of 343, centred; a phone stretches the view between
        // both parent edges with column-spacing margins.
        if (tablet) {
            constraintSet.constrainWidth(subLabel.id, AppTypography.scaled(343))
            constraintSet.centerHorizontally(subLabel.id, ConstraintSet.PARENT_ID)
        } else {
            constraintSet.connect(
                subLabel.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                AppTypography.getColumnSpacing()
            )
            constraintSet.connect(
                subLabel.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                AppTypography.getColumnSpacing()
            )
            constraintSet.constrainWidth(subLabel.id, ConstraintSet.MATCH_CONSTRAINT)
        }
        constraintSet.applyTo(headerLayout)
    }

    /**
     * A fixed scaled height of 48; the width comes from applyDefaultWidth once the button has been
     * added.
     */
    private fun createButton(headerLayout: LineContainerLayout, text: String): LabelBox {
        val button = LabelBox(height = AppTypography.scaled(48))
        button.setTextStyle(text, FontWeight.REGULAR, 20f)
        button.setColor(Color.parseColor("#3CBB5F"))
        button.setTextColor(Color.WHITE)
        headerLayout.addView(button)
        applyDefaultWidth(headerLayout, button)
        return button
    }

    /**
     * Adds itself to the container inside apply, so the width rule finds it as a child.
     */
    private fun createRedLabel(headerLayout: LineContainerLayout, text: String): StyledTextView {
        return StyledTextView(text)
            .apply {
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                textSize = 18f
                setTextColor(Color.parseColor("#E34034"))
                headerLayout.addView(this)
                applyDefaultWidth(headerLayout, this)
            }
    }

    /**
     * Builds an icon-plus-text row inside its own wrap-content container; the container is
     * top-constrained within headerLayout and then sized like the other panel views by the
     * caller's arrangement.
     */
    private fun createSubLabel(headerLayout: LineContainerLayout, text: String): LineContainerLayout {
        val subLabelLayout = LineContainerLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        headerLayout.addView(subLabelLayout)
        AbstractDecoder.constrainTopToTop(headerLayout, subLabelLayout)
        val img = CachedImageView(R.drawable.ic_menu_exercises, true)
            .apply {
                setColorFilter(Color.parseColor("#3E59B9"))
                subLabelLayout.addView(this)
            }
        val label = StyledTextView(text)
            .apply {
                textSize = 18f
                setTextColor(Color.parseColor("#3E59B9"))
                subLabelLayout.addView(this)
            }
        // Cloned only after both icon and label were added, so both ids take part in the set.
        val constraintSet = ConstraintSet().apply { clone(subLabelLayout) }
        constraintSet.connect(img.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.centerVertically(img.id, ConstraintSet.PARENT_ID)
        // The label starts a scaled 12 after the icon's end, and both are centred vertically in
        // the row.
        constraintSet.connect(label.id, ConstraintSet.START, img.id, ConstraintSet.END, AppTypography.scaled(12))
        constraintSet.centerVertically(label.id, ConstraintSet.PARENT_ID)
        constraintSet.applyTo(subLabelLayout)
        return subLabelLayout
    }

    /**
     * Returning to this fragment reloads everything, so progress-driven button texts are
     * refreshed.
     */
    override fun fragmentActiveAgain() {
        super.fragmentActiveAgain()
        startDownload()
    }

    /**
     * The layout and the list share one background; the download callback is set to do nothing.
     */
    override fun initUI() {
        super.initUI()
        val parseColor = Color.parseColor("#F3F7FC")
        layout.setBackgroundColor(parseColor)
        peRecyclerView.setVInset(AppTypography.scaled(8))
        peRecyclerView.setBackgroundColor(parseColor)
        peRecyclerView.setClipChildren(false)
        peRecyclerView.additionalDownloadCallback = { }
    }

    /**
     * The panel is created first because the list's bottom constraint needs its id.
     */
    private fun downloadCompleted() {
        bottomLayout = createBottomLayout()
        val layout = layout
        if (layout != null) {
            val constraintBuilder = ConstraintSet()
            constraintBuilder.clone(layout)
            // The list spans from the parent top to the panel top with a match-constraint height,
            // and the panel is pinned to the parent bottom, so the list never runs under the
            // buttons.
            constraintBuilder.connect(peRecyclerView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintBuilder.connect(peRecyclerView.id, ConstraintSet.BOTTOM, bottomLayout!!.id, ConstraintSet.TOP)
            constraintBuilder.constrainHeight(peRecyclerView.id, ConstraintSet.MATCH_CONSTRAINT)
            constraintBuilder.connect(
                bottomLayout!!.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM
            )
            constraintBuilder.applyTo(layout)
        }
        // The info row is always first; each word adds one WordViewItem, and a null word list
        // leaves only the info row. All rows share the same extra inset, large spacing minus
        // column spacing.
        val items: ArrayList<PERecyclerViewDataItem> = arrayListOf<PERecyclerViewDataItem>(
            PERecyclerViewDataItem(
                TeacherLessonInfoViewItem::class.java.name,
                lessonFullInfo!!,
                { },
                additionalHInset = AppTypography.getSpacingLarge() - AppTypography.getColumnSpacing()
            )
        )
        lessonFullInfo?.words?.forEach { word ->
            items.add(
                PERecyclerViewDataItem(
                    WordViewItem::class.java.name,
                    word,
                    {},
                    additionalHInset = AppTypography.getSpacingLarge() - AppTypography.getColumnSpacing()
                )
            )
        }
        peRecyclerView.setItems(items)
    }

    /**
     * Retrying calls startDownload, which resets the screen before loading again.
     */
    private fun downloadError() {
        showNoConnection { startDownload() }
    }

    /**
     * resetUI runs before showLoader so that old items and the old panel are gone while loading.
     */
    override fun startDownload() {
        super.startDownload()
        resetUI()
        showLoader()
        val lesson = lesson
        val callback = weakCallback { lessonFullInfo: TeacherLesson -> handleLessonLoaded(lessonFullInfo) }
        val errorCallback = weakCallback { handleDownloadError() }
        // A lesson with a course preview is loaded through its course, otherwise from the course list
        val preview = lesson?.preview
        if (preview != null) {
            KnowledgeProgressApi.loadLessons(
                preview,
                LessonLoader(callback, errorCallback, lesson),
                errorCallback
            )
            return
        }
        // Without a preview, the course list endpoint is fetched and its response is handed to the
        // zzbw callback together with the lesson id and the loader.
        val lessonId = lesson?.lessonId
        if (lessonId != null) {
            val lessonLoader = LessonLoader(lesson, errorCallback, callback)
            val responseCallback = zzbw(errorCallback, lessonId, lessonLoader, 5)
            ApiClient(7).fetch(ResponseHandler(responseCallback::invoke, errorCallback, 19), "/teacher/courses")
            return
        }
        // Neither a preview nor an id: the error route runs at once, showing the retry screen.
        errorCallback.invoke()
    }

    /**
     * The list's top and bottom constraints are cleared first because they point at the panel that
     * is about to be removed.
     */
    private fun resetUI() {
        val layout = layout
        if (layout != null) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(layout)
            constraintSet.clear(peRecyclerView.id, ConstraintSet.TOP)
            constraintSet.clear(peRecyclerView.id, ConstraintSet.BOTTOM)
            constraintSet.applyTo(layout)
        }
        peRecyclerView.clearItems()
        val bottomLayout = bottomLayout
        if (bottomLayout != null) {
            this.layout.removeView(bottomLayout)
        }
        // Cleared so a later reset does not try to remove a panel twice.
        this.bottomLayout = null
    }

    private fun buildTitle(): String {
        return Strings.translate("personal_plan_do_grammar") + " " + (lesson?.num) + ". " + (lesson?.lesson_name)
    }

    /**
     * API 33 and later use the typed getParcelable overload, older versions use the untyped one; a
     * missing entry gives null.
     */
    private fun readLessonArgument(): TeacherCourseBlock.Lesson? {
        return if (Build.VERSION.SDK_INT >= 33) requireArguments().getParcelable(
            "arg_lesson",
            TeacherCourseBlock.Lesson::class.java
        ) else requireArguments().getParcelable("arg_lesson")
    }

    /**
     * Stored before downloadCompleted because that method and the panel read lessonFullInfo.
     */
    private fun handleLessonLoaded(lesson: TeacherLesson) {
        lessonFullInfo = lesson
        removeLoader()
        downloadCompleted()
    }

    /**
     * The loader is removed before the no-connection screen so the two do not overlap.
     */
    private fun handleDownloadError() {
        removeLoader()
        downloadError()
    }

    companion object {
        /**
         * Stores the lesson under "arg_lesson"; readLessonArgument uses the same key, so the two
         * must stay in step.
         */
        fun newInstance(lesson: TeacherCourseBlock.Lesson): TeacherLessonFragment {
            return TeacherLessonFragment()
                .apply {
                    arguments = bundleOf("arg_lesson" to lesson)
                }
        }
    }
}
