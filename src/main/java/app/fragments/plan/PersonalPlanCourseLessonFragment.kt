/*
 * Loads one lesson's tasks from the API and builds a scrolling screen with a task list and, when
 * coach booking is enabled, a lesson detail panel. Every download clears the layout, shows a
 * loader and bumps a generation counter. The success callback renders only if its generation is
 * still the latest. On success the tasks are stored and downloadCompleted builds the views plus a
 * ConstraintSet whose vertical order depends on lesson completion. On failure the loader is
 * removed and showNoConnection offers a retry that starts a new download.
 */
package app.fragments.plan

import android.graphics.Color
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.api.ApiClient
import app.evsator.PersonalPlanApi
import app.evsator.PlanCourseLessonTasks
import app.evsator.ResponseHandler
import app.evsator.TaskType
import app.fragments.BaseFragment
import app.fragments.plan.items.LessonDetailLayout
import app.fragments.plan.items.LessonMaxiLayout
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.callbacks2.AppTypography

class PersonalPlanCourseLessonFragment(private val courseSlug: String, private val lessonId: Int, lessonTitle: String) :
    BaseFragment() {

    override val tabBarVisible: Boolean
        get() = false

    override val title: String = lessonTitle

    private val backgroundColor = Color.parseColor("#F3F7FC")

    private var tasks: PlanCourseLessonTasks? = null
    private var planTasksLayout: PlanTasksLayout? = null
    /**
     * Incremented by each startDownload; the success callback captures the value at request time,
     * so if requests 1 and 2 overlap, a late response for 1 sees 2 here and is dropped.
     */
    private var downloadGeneration = 0

    override fun fragmentActiveAgain() {
        super.fragmentActiveAgain()

        // Reloads whenever the fragment becomes active again, so the tasks shown are fetched anew
        // instead of reused.
        startDownload()
    }

    override fun fragmentOrientationChanged() {
        super.fragmentOrientationChanged()
        // Null while a download is in flight, so an orientation change during loading does nothing
        // here.
        planTasksLayout?.updateConstraintSet()
    }

    override fun initUI() {
        layout.setBackgroundColor(backgroundColor)

        startDownload()

    }

    private fun startDownload() {
        // Cleared before the views are removed so that no later call reaches a task layout that is
        // no longer attached.
        planTasksLayout = null
        layout.removeAllViews()
        showLoader()
        val generation = ++downloadGeneration
        val callback = weakCallback { tasks: Any? ->
            if (generation == downloadGeneration) onTasksLoaded(tasks as PlanCourseLessonTasks)
        }
        val errorCallback = weakCallback(this::showDownloadFailure)
        val path = "/courses/$courseSlug/exercises/$lessonId"
        ApiClient(7).request(ResponseHandler(callback, errorCallback, 13), path)
    }

    private fun onTasksLoaded(tasks: PlanCourseLessonTasks) {
        removeLoader()
        this.tasks = tasks
        downloadCompleted()
    }

    private fun downloadCompleted() {
        val tasks = tasks ?: return

        val scrollContainer = ScrollContainer()
        scrollContainer.setBackgroundColor(backgroundColor)
        layout.addView(scrollContainer)

        val lineContainer = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        lineContainer.clipChildren = false
        lineContainer.setBackgroundColor(backgroundColor)
        scrollContainer.addView(lineContainer)

        var layoutDetail: LessonMaxiLayout? = null

        // Collection-type tasks are dropped and collectionsAsTasks is appended, or nothing if it
        // is null; for example [A, C(collection), B] with collections [X] gives [A, B, X].
        val allTasks = tasks.tasks.filter { it.taskType != TaskType.COLLECTION }.plus(tasks.collectionsAsTasks.orEmpty())
        val planTasksLayout = PlanTasksLayout(allTasks, true, false)
        this.planTasksLayout = planTasksLayout
        planTasksLayout.updateConstraintSet()
        lineContainer.addView(planTasksLayout)

        // Each detail callback restarts the whole download, so booking, buying, cancelling or
        // rating a lesson refreshes the screen.
        if (PersonalPlanApi.isCoachBookingEnabled) {
            layoutDetail = LessonDetailLayout(tasks, tasks.studentLesson)
            layoutDetail.lessonCreatedCallback = { startDownload() }
            layoutDetail.buyCompletedCallback = { startDownload() }
            layoutDetail.lessonCancelCallback = { startDownload() }
            layoutDetail.lessonRatedCallback = { startDownload() }
            lineContainer.addView(layoutDetail)
        }

        // Tablets get 30 outer and 24 inner before scaling; phones get 24 and 20.
        val outerMargin = if (tablet) AppTypography.scaled(30) else AppTypography.scaled(24)
        val innerMargin = AppTypography.scaled(if (tablet) 24 else 20)

        // clone copies the children's current constraints from lineContainer; the edits only take
        // effect at applyTo below.
        ConstraintSet().apply { clone(lineContainer) }.apply {
            connect(planTasksLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.spacingLarge)
            connect(planTasksLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.spacingLarge)
            // A bias of 0 keeps the view at the top of its vertical constraints.
            setVerticalBias(planTasksLayout.id, 0f)
            constrainWidth(planTasksLayout.id, ConstraintSet.MATCH_CONSTRAINT)
            if (layoutDetail != null) {
                connect(layoutDetail.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.spacingLarge)
                connect(layoutDetail.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.spacingLarge)
                setVerticalBias(layoutDetail.id, 0f)
                constrainWidth(layoutDetail.id, ConstraintSet.MATCH_CONSTRAINT)
            }
            // isFinished forces 100, so a finished lesson reporting completionPercent 80 still
            // takes the detail-first branch.
            val percentage = if (tasks.isFinished) 100 else tasks.completionPercent
            if (percentage == 100) {
                // Layout is: [lesson detail] gap [tasks]
                if (layoutDetail != null) {
                    connect(layoutDetail.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, outerMargin)
                    connect(planTasksLayout.id, ConstraintSet.TOP, layoutDetail.id, ConstraintSet.BOTTOM, innerMargin)
                } else {
                    connect(planTasksLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, outerMargin)
                }
                connect(planTasksLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, outerMargin)
            } else {
                // Layout is: [tasks] gap [lesson detail]
                connect(planTasksLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, outerMargin)
                if (layoutDetail != null) {
                    connect(layoutDetail.id, ConstraintSet.TOP, planTasksLayout.id, ConstraintSet.BOTTOM, innerMargin)
                    connect(layoutDetail.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, outerMargin)
                } else {
                    connect(planTasksLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, outerMargin)
                }
            }
            applyTo(lineContainer)
        }
    }

    /**
     * Used as the error callback of startDownload.
     */
    private fun showDownloadFailure() {
        removeLoader()
        downloadError()
    }

    private fun downloadError() {
        // The retry action runs a full new download, which bumps the generation again.
        showNoConnection { startDownload() }
    }

}
