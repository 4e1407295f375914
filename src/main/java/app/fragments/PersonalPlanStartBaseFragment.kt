/*
 * Start screen of the personal plan tab. PersonalPlanStartFragment picks a concrete screen from
 * the user's plan type. The abstract base builds a scroll view with one constraint container and
 * shows a loader while startDownload runs. On downloadCompleted it rebuilds every section through
 * create methods that subclasses supply. Sections are added unlinked and then positioned together
 * in updateConstraints: a single chain on phones, and two columns around vGuideline on tablets in
 * landscape. isInitialized separates the first load, which has a loader and an error screen, from
 * reloads, which keep the content and scroll offset.
 */
package app.fragments

import app.fragments.plan.PersonalPlanChangeCourseFragment
import app.fragments.plan.PersonalPlanStartCourseFragment
import app.fragments.plan.PersonalPlanStartCustomFragment
import app.ui.util.AbstractDecoder
import app.evsator.Level3
import player.PlayerHolder
import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.constraintlayout.widget.ConstraintSet.WRAP_CONTENT
import androidx.lifecycle.Lifecycle
import app.layouts.CachedImageView
import app.layouts.CircularProgressView
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.SpacerView2
import app.layouts.StyledTextView
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.plan.PersonalPlanSettingsPopup
import com.puzzleenglish.main.R
import constraints.ConstraintLinks
import localization.localize
import utils.replaceFragment
import utils.showFragment
import constraints.ConstraintHelper
import app.evsator.WeekConfig
import app.billing.AppConstants
import app.billing.LimitType
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.columnSpacing
import app.callbacks2.isLandscape
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.spacingLarge

/**
 * Maps the config's plan type to a screen. "level_course" gives the course start screen with
 * LEVEL, "custom_plan" gives the custom screen with CUSTOM, and any other value gives the course
 * picker built with true.
 */
fun PersonalPlanStartFragment(): BaseFragment {
    val planType = AbstractDecoder.getConfig().user.planType
    val tmp = when(planType) {
        "level_course" -> Level3.LEVEL
        "custom_plan" -> Level3.CUSTOM
        else -> null
    }
    return if (tmp == null)
        PersonalPlanChangeCourseFragment(true)
    else when (tmp) {
        // The mapping above never produces COURSE; it shares a branch with LEVEL so that the when
        // covers every value.
        Level3.LEVEL, Level3.COURSE -> PersonalPlanStartCourseFragment(tmp)
        Level3.CUSTOM -> PersonalPlanStartCustomFragment(tmp)
    }
}

/**
 * Subclasses supply the titles, progress, plan parameters and section views. The base owns the
 * loading state, the placement of sections and the options popup.
 */
abstract class PersonalPlanStartBaseFragment(val planType: Level3) : BaseFragment() {
    /**
     * Set only on phones, by downloadCompleted. The phone branches of updateConstraints use !! on
     * it and rely on it being set there.
     */
    var userNameLbl: StyledTextView? = null
        private set

    lateinit var courseInfoLayout: LineContainerLayout
        private set
    var courseFilterLayout: LineContainerLayout? = null
        private set
    var courseSortLayout: LineContainerLayout? = null
        private set
    lateinit var courseElementsLayout: LineContainerLayout
        private set
    var calendarLayout: LineContainerLayout? = null
        private set
    private var introLessonMissedLayout: LineContainerLayout? = null
    private var contactManagerLayout: LineContainerLayout? = null
    private var daySwitcherLayout: LineContainerLayout? = null

    var mainContainer: LineContainerLayout? = null
        private set
    var mainScrollView: ScrollContainer? = null
        private set

    /**
     * Stays false until the first downloadCompleted gets past its checks. It gates the loader, the
     * error screen, the options popup and updateConstraints.
     */
    private var isInitialized = false

    abstract val courseSubtitle: String

    /**
     * Null means no progress circle is drawn, and the course text is placed where the circle would
     * be.
     */
    abstract val courseProgress: Int?

    override val title: String = localize("personal_plan")

    /**
     * The settings button is offered only for custom plans.
     */
    override val optionsButtonEnabled: Boolean = planType == Level3.CUSTOM
    override val topBannerPossible = true

    override val optionsIconResId = R.drawable.ic_settings_black

    override fun initUI() {
        mainScrollView = ScrollContainer().apply {
            setBackgroundColor(backgroundColor)
        }
        layout.addView(mainScrollView)

        mainContainer = LineContainerLayout(
            height = WRAP_CONTENT
        ).apply {
            setBackgroundColor(backgroundColor)
            // Lets children draw beyond their bounds, for example the shadow of the elevated
            // tablet card.
            clipChildren = false
        }
        mainScrollView?.addView(mainContainer)
        layout.setBackgroundColor(backgroundColor)

        startDownload()
    }

    abstract val planParams: WeekConfig?

    override fun onOptionsPressed() {
        super.onOptionsPressed()
        // No popup opens until planParams is available and the first load has completed.
        val params = planParams ?: return
        if (isInitialized) {
            PopupManager_getInstance().showPopup(PersonalPlanSettingsPopup(params))
        }
    }

    open fun startDownload() {
        PlayerHolder.setLimitType(LimitType.PLAN)

        PlayerHolder.logEvent("04.03 plan: список заданий")
        // Reloads, such as the one from fragmentActiveAgain, skip the loader, so the current
        // content stays visible while new data loads.
        if (!isInitialized) showLoader()
    }

    fun downloadCompleted(itemWasFound: Boolean) {
        // A result can arrive after the fragment or its activity is gone. Both cases return before
        // any view is touched.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
        if (activity == null) return

        // Если сейчас отображается другой экран, то переключаесь на него
        val userPlan = AbstractDecoder.getConfig().user.planType
        val selectedPlanType = when {
            userPlan == "level_course" -> Level3.LEVEL
            userPlan == "custom_plan" -> Level3.CUSTOM
            else -> null
        }
        // If the plan type changed since this screen was created, the screen under tag "1" (the
        // tag the bottom bar uses for its first tab) is replaced with whatever the factory now
        // picks.
        if (selectedPlanType != this.planType) {
            requireActivity().supportFragmentManager.replaceFragment(
                PersonalPlanStartFragment(),
                "1"
            )
            return
        }

        // A missing course item sends the user to the course picker in the same tab.
        if (!itemWasFound) {
            requireActivity().supportFragmentManager.replaceFragment(
                PersonalPlanChangeCourseFragment(true),
                "1"
            )
            return
        }

        // Must be set before updateConstraints runs, because that method returns early while this
        // is false.
        isInitialized = true

        removeLoader()

        // Every section is rebuilt from scratch, so the scroll offset is saved first and restored
        // at the end.
        val prevScrollValue = mainScrollView?.scrollY ?: 0

        mainContainer?.removeAllViews()

        // The guideline spacer is re-added first after removeAllViews, because the tablet
        // constraints refer to its id.
        mainContainer?.addView(vGuideline)

        // On tablets the greeting is drawn inside the course card by createCourseInfoLayout
        // instead.
        userNameLbl = if (!tablet) createUserNameLabel(mainContainer!!) else null

        // Each create call adds its section to mainContainer without a position. The nullable ones
        // may return null, and updateConstraints then links the next section to whichever sections
        // are present.
        courseInfoLayout = createCourseInfoLayout(mainContainer!!)
        courseFilterLayout = createCourseFilterLayout(mainContainer!!)
        courseSortLayout = createCourseSortLayout(mainContainer!!)
        courseElementsLayout = createCourseElementsLayout(mainContainer!!)

        calendarLayout = createCalendarLayout(mainContainer!!)
        introLessonMissedLayout = createIntroLessonMissedLayout(mainContainer!!)
        contactManagerLayout = createContactManagerLayout(mainContainer!!)
        daySwitcherLayout = createDaySwitcherLayout(mainContainer!!)

        updateConstraints()

        mainScrollView?.scrollTo(0, prevScrollValue)

        // showHint runs last, once every section exists and has its constraints.
        showHint()
    }

    fun downloadError() {
        // Errors after the first successful load are ignored, so the old content stays on screen.
        // Before that load, the loader gives way to the no-connection screen, whose retry calls
        // startDownload again.
        if (!isInitialized) {
            removeLoader()
            showNoConnection { startDownload() }
        }
    }

    abstract val courseTitle: String

    private fun createCourseInfoLayout(
        mainContainer: LineContainerLayout
    ): LineContainerLayout {
        val layout = LineContainerLayout(
            height = WRAP_CONTENT
        )
        // Tapping the course card opens the course picker over this screen with the tab bar
        // hidden.
        layout.setOnClickListener {
            requireActivity().supportFragmentManager.showFragment(
                PersonalPlanChangeCourseFragment(tabBarVisible = false),
                true
            )
        }

        mainContainer.addView(layout)

        val courseInfoContainer = createCourseTextInfoLayout(
            parent = layout,
            title = this.courseTitle,
            subtitle = this.courseSubtitle
        )

        val courseProgress = this.courseProgress

        val progress = if (courseProgress != null) {
            val progress = CircularProgressView(scaled(if (tablet) 56 else 48))
            progress.setProgress(courseProgress)
            progress.markComplete()
            progress.setTextSize(if (AppConstants.IS_TABLET) 16f else 14f)
            layout.addView(progress)
            progress
        } else {
            null
        }

        // Tablets get a white, rounded, elevated card holding the greeting, the course text,
        // optional progress and an image on the right. Phones get a plain row of course text and
        // progress.
        if (tablet) {
            layout.setCornerRadiusAndColor(scaled(12), Color.WHITE)
            layout.addElevation()

            val userNameLbl = StyledTextView(
                "Hello, ${AbstractDecoder.getConfig().user.name}",
                FontWeight.MEDIUM,
            ).apply {
                setTextColor(Color.parseColor("#111111"))
                setTextSize(34f)
            }
            layout.addView(userNameLbl)

            val image = ConstraintHelper.createImageView(R.drawable.ic_puzzle_green_blue, false, null, 6, layout)
            AbstractDecoder.constrainMargins(layout, image, scaled(140), scaled(140))

            ConstraintSet().also { set ->
                set.clone(layout)

                // Изображение
                set.connect(image.id, END, PARENT_ID, END, scaled(30))
                set.connect(image.id, TOP, PARENT_ID, TOP, scaled(12))
                set.connect(image.id, BOTTOM, PARENT_ID, BOTTOM, scaled(12))
                set.setVerticalBias(image.id, 0f)

                // Имя пользователя
                set.connect(userNameLbl.id, START, PARENT_ID, START, scaled(30))
                set.connect(userNameLbl.id, END, image.id, START, columnSpacing)
                set.connect(userNameLbl.id, TOP, PARENT_ID, TOP, scaled(20))
                ConstraintHelper.constrainSize(MATCH_CONSTRAINT, WRAP_CONTENT, set, userNameLbl)

                // Название курса и подзаголовок
                if (progress != null) {
                    set.connect(progress.id, START, userNameLbl.id, START)
                    set.connect(progress.id, TOP, userNameLbl.id, BOTTOM, scaled(12))

                    set.connect(courseInfoContainer.id, START, progress.id, END, scaled(20))
                    set.connect(courseInfoContainer.id, TOP, progress.id, TOP, scaled(2))
                } else {
                    set.connect(courseInfoContainer.id, START, userNameLbl.id, START)
                    set.connect(courseInfoContainer.id, TOP, userNameLbl.id, BOTTOM, scaled(14))
                }

                // This bottom link gives the card its height: the bottom of the text plus
                // scaled(30).
                set.connect(courseInfoContainer.id, BOTTOM, PARENT_ID, BOTTOM, scaled(30))
                set.constrainWidth(courseInfoContainer.id, MATCH_CONSTRAINT)
                set.constrainHeight(courseInfoContainer.id, WRAP_CONTENT)

                // In landscape the text ends where the greeting ends, which is columnSpacing
                // before the image. In portrait it ends scaled(70) short of the image's right
                // edge, so it can reach into the image's column.
                if (isLandscape) {
                    set.connect(courseInfoContainer.id, END, userNameLbl.id, END)
                } else {
                    set.connect(courseInfoContainer.id, END, image.id, END, scaled(70))
                }

                set.applyTo(layout)
            }
        } else {
            layout.setBackgroundColor(backgroundColor)

            ConstraintSet().also { set ->
                set.clone(layout)

                // Название курса и подзаголовок
                set.connect(courseInfoContainer.id, START, PARENT_ID, START, scaled(24))
                set.constrainWidth(
                    ConstraintHelper.connectAndGetId(courseInfoContainer, set, TOP, PARENT_ID, TOP),
                    MATCH_CONSTRAINT
                )
                set.constrainHeight(courseInfoContainer.id, WRAP_CONTENT)

                // On phones the text ends columnSpacing before the progress circle, which is
                // pinned scaled(24) from the right edge. Without a circle, the text runs to that
                // scaled(24) edge itself.
                if (progress != null) {
                    set.connect(courseInfoContainer.id, END, progress.id, START, columnSpacing)

                    set.connect(progress.id, END, PARENT_ID, END, scaled(24))
                    set.connect(progress.id, TOP, PARENT_ID, TOP)
                } else {
                    set.connect(courseInfoContainer.id, END, PARENT_ID, END, scaled(24))
                }

                set.applyTo(layout)
            }
        }

        return layout
    }

    /**
     * Puts a title, a subtitle below it and a pencil icon right after the title into a new
     * container added to parent. Returns the container so the caller can position it.
     */
    fun createCourseTextInfoLayout(
        parent: LineContainerLayout,
        title: String,
        subtitle: String
    ): LineContainerLayout {
        val layout: LineContainerLayout = LineContainerLayout(0, -2, null, 5)
        parent.addView(layout)

        // Название курса
        val titleSize = 24f
        val titleLbl = StyledTextView(
            title,
            FontWeight.MEDIUM
        ).apply {
            setTextColor(Color.parseColor("#3E59B9"))
            setTextSize(titleSize)
        }
        layout.addView(titleLbl)

        // Подзаголовок
        val subtitleSize = 14f
        val subtitleLbl = StyledTextView(subtitle).apply {
            setTextColor(Color.parseColor("#878787"))
            setTextSize(subtitleSize)
        }
        layout.addView(subtitleLbl)

        // Карандашик
        val pencilView = CachedImageView(R.drawable.ic_edit, true).apply {
            setColorFilter(Color.parseColor("#3E59B9"))
        }
        layout.addView(pencilView)
        AbstractDecoder.constrainMargins(layout, pencilView, scaled(20), scaled(20))

        // Уменьшаем шрифт названия курса, если карандашик не помещается в контейнер
        pencilView.post {
            // post defers this check until layout has sized the container and the pencil. For
            // example, with a 300px wide container and the pencil ending at 312px, the title drops
            // from 24f to 22f. The check runs only once and is not repeated after the shrink.
            if (pencilView.right > layout.width) {
                titleLbl.setTextSize(22f)
            }
        }

        ConstraintSet().also { set ->
            set.clone(layout)

            // Название курса
            set.connect(
                ConstraintHelper.connectAndGetId(START, PARENT_ID, START, set, titleLbl),
                TOP,
                PARENT_ID,
                TOP
            )

            // Название курса и подзаголовок
            set.connect(
                ConstraintHelper.constrainSizeAndGetId(titleLbl, set, WRAP_CONTENT, WRAP_CONTENT, subtitleLbl),
                START,
                titleLbl.id,
                START
            )
            set.connect(subtitleLbl.id, TOP, titleLbl.id, BOTTOM)
            set.constrainWidth(subtitleLbl.id, WRAP_CONTENT)
            set.constrainHeight(subtitleLbl.id, WRAP_CONTENT)

            // Карандашик
            set.connect(pencilView.id, START, titleLbl.id, END, scaled(6))
            set.connect(pencilView.id, TOP, titleLbl.id, TOP)
            set.connect(pencilView.id, BOTTOM, titleLbl.id, BOTTOM)

            set.applyTo(layout)
        }

        return layout
    }

    /**
     * Returning to this screen reloads the data. Since isInitialized is already true, no loader is
     * shown.
     */
    override fun fragmentActiveAgain() {
        super.fragmentActiveAgain()
        startDownload()
    }

    override fun fragmentOrientationChanged() {
        super.fragmentOrientationChanged()
        // Only the tablet branches of updateConstraints read isLandscape, so phones need no
        // recalculation on rotation.
        if (tablet) updateConstraints()
    }

    private fun createUserNameLabel(
        mainContainer: LineContainerLayout
    ): StyledTextView {
        val margin = scaled(24)

        // Привествие
        val userNameLbl = StyledTextView(
            "Hello, ${AbstractDecoder.getConfig().user.name}",
            FontWeight.MEDIUM,
        ).apply {
            setTextColor(Color.parseColor("#111111"))
            setTextSize(28f)
        }
        mainContainer.addView(userNameLbl)

        ConstraintSet().also { set ->
            set.clone(mainContainer)

            // The phone greeting spans the width with a scaled(24) margin on its three linked
            // sides and sits at the top of the container.
            set.connect(userNameLbl.id, START, PARENT_ID, START, margin)
            set.connect(userNameLbl.id, END, PARENT_ID, END, margin)
            set.connect(userNameLbl.id, TOP, PARENT_ID, TOP, margin)
            ConstraintHelper.constrainSize(MATCH_CONSTRAINT, WRAP_CONTENT, set, userNameLbl)

            set.applyTo(mainContainer)
        }

        return userNameLbl
    }

    /**
     * Used for the scroll view, the container, the fragment layout and the phone course row, so
     * all sections share one background.
     */
    val backgroundColor = Color.parseColor("#F3F7FC")

    /**
     * Created once per fragment and re-added after every rebuild. In tablet landscape it marks the
     * column split: the calendar starts after it, the missed-lesson slot ends before it, and for
     * LEVEL plans so does the course card.
     */
    private val vGuideline = SpacerView2(0.615f)

    // region - Constraints
    /*
        Некоторые компоненты взаимодействуют друг с другом.
        В этом блоке кода собраны необходимые параметры
     */

    abstract fun createCourseFilterLayout(parent: LineContainerLayout): LineContainerLayout?
    abstract fun createCourseSortLayout(parent: LineContainerLayout): LineContainerLayout?
    abstract fun createCourseElementsLayout(parent: LineContainerLayout): LineContainerLayout

    abstract fun createCalendarLayout(parent: LineContainerLayout): LineContainerLayout?

    abstract fun createIntroLessonMissedLayout(parent: LineContainerLayout): LineContainerLayout?

    abstract fun createContactManagerLayout(parent: LineContainerLayout): LineContainerLayout?

    abstract fun createDaySwitcherLayout(parent: LineContainerLayout): LineContainerLayout?

    private fun updateConstraints() {
        // Если страница была полностью инициализирована, то пересчитываем все элементы друг-относительно друга
        // В проивном случае нужно дождаться полное загрузки и только после этого вызывать расчёт неоходимых ограничений
        if (!isInitialized) return

        // Copies the nullable properties into locals so smart casts work inside the set block.
        val calendarLayout = calendarLayout
        // The missed-lesson section and the contact-manager section share one slot. The
        // missed-lesson one is positioned when present, otherwise the contact-manager one.
        val introLessonMissedLayout = introLessonMissedLayout ?: contactManagerLayout
        val mainContainer = mainContainer

        if (mainContainer != null) {
            // The set is cloned from the container's current constraints, so links from an earlier
            // pass stay unless they are overwritten. That is why some anchors are cleared before
            // relinking.
            ConstraintSet().also { set ->
                set.clone(mainContainer)

                // Календарь
                if (calendarLayout != null) {
                    // Tablet landscape: right column, top aligned with the course card. Tablet
                    // portrait: full width, scaled(30) under the missed-lesson slot or the course
                    // card. Phones: scaled(24) under the course card.
                    set.clear(calendarLayout.id, TOP)
                    if (tablet && isLandscape) {
                        set.connect(calendarLayout.id, START, vGuideline.id, END)
                        set.connect(calendarLayout.id, END, PARENT_ID, END, spacingLarge - scaled(6))
                        set.connect(calendarLayout.id, TOP, courseInfoLayout.id, TOP)
                    } else if (tablet && !isLandscape) {
                        set.connect(calendarLayout.id, START, courseInfoLayout.id, START, 0)
                        set.connect(calendarLayout.id, END, courseInfoLayout.id, END, -scaled(6))
                        set.connect(calendarLayout.id, TOP, introLessonMissedLayout?.id ?: courseInfoLayout.id, BOTTOM, scaled(30))
                    } else {
                        set.connect(calendarLayout.id, START, courseInfoLayout.id, START, scaled(24))
                        set.connect(calendarLayout.id, END, courseInfoLayout.id, END, scaled(18))
                        set.connect(calendarLayout.id, TOP, courseInfoLayout.id, BOTTOM, scaled(24))
                    }
                    set.constrainWidth(calendarLayout.id, MATCH_CONSTRAINT)
                }

                // Переключение дня
                daySwitcherLayout?.let {
                    // Matches the course card's width, inset by spacingLarge on phones, and sits
                    // scaled(24) below it.
                    set.connect(it.id, START, courseInfoLayout.id, START, if (tablet) 0 else spacingLarge)
                    set.connect(it.id, END, courseInfoLayout.id, END, if (tablet) 0 else spacingLarge)
                    set.connect(it.id, TOP, courseInfoLayout.id, BOTTOM, scaled(24))
                    set.constrainWidth(it.id, MATCH_CONSTRAINT)
                }

                // Инфо о курсе
                if (tablet) {
                    set.connect(courseInfoLayout.id, START, PARENT_ID, START, spacingLarge)
                    if (isLandscape && planType == Level3.LEVEL) {
                        set.connect(courseInfoLayout.id, END, vGuideline.id, START, columnSpacing)
                    } else {
                        set.connect(courseInfoLayout.id, END, PARENT_ID, END, spacingLarge)
                    }
                    set.connect(courseInfoLayout.id, TOP, PARENT_ID, TOP, scaled(30))
                } else {
                    set.connect(courseInfoLayout.id, START, PARENT_ID, START)
                    set.connect(courseInfoLayout.id, END, PARENT_ID, END)
                    set.connect(
                        courseInfoLayout.id,
                        TOP,
                        introLessonMissedLayout?.id ?: userNameLbl!!.id,
                        BOTTOM, columnSpacing
                    )
                }
                set.constrainWidth(courseInfoLayout.id, MATCH_CONSTRAINT)

                // Пропущенный вводный урок или связь с менеджером
                if (introLessonMissedLayout != null) {
                    if (tablet && isLandscape) {
                        set.connect(
                            introLessonMissedLayout.id,
                            END,
                            vGuideline.id,
                            START,
                            columnSpacing
                        )
                    } else {
                        set.connect(
                            introLessonMissedLayout.id,
                            END,
                            PARENT_ID,
                            END,
                            spacingLarge
                        )
                    }
                    set.connect(
                        introLessonMissedLayout.id,
                        START,
                        PARENT_ID,
                        START,
                        spacingLarge
                    )
                    set.constrainWidth(
                        introLessonMissedLayout.id,
                        MATCH_CONSTRAINT
                    )

                    // The slot's top follows the course card on tablets but the greeting on
                    // phones, so on phones the slot sits above the card.
                    if (tablet) {
                        set.connect(
                            introLessonMissedLayout.id,
                            TOP,
                            courseInfoLayout.id,
                            BOTTOM,
                            scaled(24)
                        )
                    } else {
                        set.connect(
                            introLessonMissedLayout.id,
                            TOP,
                            userNameLbl!!.id,
                            BOTTOM,
                            scaled(24)
                        )
                    }
                }

                val courseFilterLayout = courseFilterLayout
                val courseSortLayout = courseSortLayout

                // Фильтр
                if (tablet) {
                    if (courseFilterLayout != null) {
                        if (isLandscape) {
                            set.connect(
                                ConstraintHelper.connectAndGetId(courseFilterLayout, set, START, PARENT_ID, START),
                                TOP,
                                introLessonMissedLayout?.id ?: courseInfoLayout.id,
                                BOTTOM,
                                scaled(8)
                            )

                            if (courseSortLayout != null) {
                                set.connect(
                                    courseFilterLayout.id,
                                    END,
                                    courseSortLayout.id,
                                    START,
                                    columnSpacing
                                )
                            } else {
                                set.connect(
                                    courseFilterLayout.id,
                                    END,
                                    courseInfoLayout.id,
                                    END
                                )
                            }
                        } else {
                            set.connect(
                                ConstraintHelper.connectAndGetId(courseFilterLayout, set, START, PARENT_ID, START),
                                END,
                                PARENT_ID,
                                END
                            )
                            set.connect(
                                courseFilterLayout.id,
                                TOP,
                                calendarLayout?.id ?: introLessonMissedLayout?.id
                                ?: courseInfoLayout.id,
                                BOTTOM,
                                scaled(8)
                            )
                        }
                        set.constrainWidth(courseFilterLayout.id, MATCH_CONSTRAINT)
                    }
                } else {
                    if (courseFilterLayout != null) {
                        set.connect(
                            ConstraintHelper.connectAndGetId(courseFilterLayout, set, START, PARENT_ID, START),
                            END,
                            PARENT_ID,
                            END
                        )
                        set.connect(
                            courseFilterLayout.id,
                            TOP,
                            calendarLayout?.id ?: courseInfoLayout.id,
                            BOTTOM,
                            scaled(8)
                        )
                        set.constrainWidth(courseFilterLayout.id, MATCH_CONSTRAINT)
                    }
                }

                // Сортировка
                if (courseSortLayout != null) {
                    if (tablet) {
                        // Start, end and top are cleared because a portrait pass may have linked
                        // sides that the landscape layout leaves unset.
                        set.clear(courseSortLayout.id, START)
                        set.clear(courseSortLayout.id, END)
                        set.clear(courseSortLayout.id, TOP)

                        // In landscape the sort box has a fixed width of scaled(258). With a
                        // filter, it hugs the card's right edge (bias 1) and the filter ends
                        // columnSpacing before it. Without a filter, it hugs the left edge (bias
                        // 0).
                        if (isLandscape) {
                            if (courseFilterLayout != null) {
                                set.connect(
                                    courseSortLayout.id,
                                    END,
                                    courseInfoLayout.id,
                                    END
                                )
                                set.setHorizontalBias(courseSortLayout.id, 1f)
                            } else {
                                set.connect(
                                    courseSortLayout.id,
                                    START,
                                    courseInfoLayout.id,
                                    START
                                )
                                set.setHorizontalBias(courseSortLayout.id, 0f)
                            }
                            set.connect(
                                courseSortLayout.id,
                                TOP,
                                introLessonMissedLayout?.id ?: courseInfoLayout.id,
                                BOTTOM,
                                scaled(22)
                            )
                            set.constrainWidth(courseSortLayout.id, scaled(258))
                        } else {
                            set.connect(
                                courseSortLayout.id,
                                START,
                                PARENT_ID,
                                START,
                                spacingLarge
                            )
                            set.connect(
                                courseSortLayout.id,
                                END,
                                PARENT_ID,
                                END,
                                spacingLarge
                            )
                            set.constrainWidth(courseSortLayout.id, MATCH_CONSTRAINT)

                            if (courseFilterLayout != null) {
                                ConstraintLinks.connectBelow(
                                    courseFilterLayout,
                                    set,
                                    courseSortLayout.id,
                                    TOP,
                                    BOTTOM
                                )
                            } else {
                                set.connect(
                                    courseSortLayout.id,
                                    TOP,
                                    calendarLayout?.id ?: introLessonMissedLayout?.id
                                    ?: courseInfoLayout.id,
                                    BOTTOM,
                                    scaled(22)
                                )
                            }
                        }
                    } else {
                        set.connect(courseSortLayout.id, START, PARENT_ID, START, scaled(24))
                        set.connect(courseSortLayout.id, END, PARENT_ID, END, scaled(24))
                        set.constrainWidth(courseSortLayout.id, MATCH_CONSTRAINT)

                        if (courseFilterLayout != null) {
                            ConstraintLinks.connectBelow(
                                courseFilterLayout,
                                set,
                                courseSortLayout.id,
                                TOP,
                                BOTTOM
                            )
                        } else {
                            set.connect(
                                courseSortLayout.id,
                                TOP,
                                calendarLayout?.id ?: courseInfoLayout.id,
                                BOTTOM,
                                scaled(22)
                            )
                        }
                    }
                }

                // Элементы курса
                if (tablet) {
                    set.connect(courseElementsLayout.id, START, courseInfoLayout.id, START)
                    set.connect(courseElementsLayout.id, END, courseInfoLayout.id, END)
                    set.connect(
                        courseElementsLayout.id,
                        TOP,
                        if (isLandscape) {
                            (courseSortLayout ?: courseFilterLayout)?.id
                                ?: introLessonMissedLayout?.id
                                ?: daySwitcherLayout?.id
                                ?: courseInfoLayout.id
                        } else {
                            (courseSortLayout ?: courseFilterLayout)?.id
                                ?: calendarLayout?.id
                                ?: introLessonMissedLayout?.id
                                ?: daySwitcherLayout?.id
                                ?: courseInfoLayout.id
                        },
                        BOTTOM,
                        scaled(30)
                    )
                } else {
                    set.connect(courseElementsLayout.id, START, PARENT_ID, START)
                    set.connect(courseElementsLayout.id, END, PARENT_ID, END)
                    set.connect(
                        courseElementsLayout.id,
                        TOP,
                        (courseSortLayout ?: courseFilterLayout)?.id
                            ?: calendarLayout?.id
                            ?: daySwitcherLayout?.id
                            ?: courseInfoLayout.id,
                        BOTTOM,
                        scaled(36)
                    )
                }
                // The bottom link plus a vertical bias of 0 keep the elements at the top of their
                // space and give the scroll content a scaled(30) bottom margin.
                set.connect(courseElementsLayout.id, BOTTOM, PARENT_ID, BOTTOM, scaled(30))
                set.constrainWidth(courseElementsLayout.id, MATCH_CONSTRAINT)
                set.setVerticalBias(courseElementsLayout.id, 0f)

                set.applyTo(mainContainer)
            }
        }
    }
    // endregion

    abstract fun showHint()
}
