/*
 * Shows a finished test's results as a single-column list, with a bottom button whose action
 * depends on whether the test is the "common" one. initUI styles the list and, for other tests,
 * sends an analytics event. startDownload requests the question history for test.code. Success and
 * failure go to companion helpers that remove the loader first, then build the content or show a
 * retry view. downloadCompleted adds the button, constrains the list to sit above it, and fills
 * the list with an optional accuracy header followed by one row per question.
 */
package app.fragments.tests

import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.evsator.CommentParentType
import app.evsator.ResponseHandler
import app.evsator.TestQuestionResult
import app.evsator.TestResult
import app.fragments.comments.CommentsListFragment
import app.fragments.lists.BaseListFragment
import app.layouts.LabeledButtonView
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.AccuracyHeaderViewItem
import app.layouts.PERecyclerViewItems.TestResultViewItem
import app.billing.UserTracking
import app.api.ApiClient
import app.quiz.AnswerCounts
import app.quiz.QuestionCounter
import app.ui.util.AbstractDecoder
import app.callbacks2.columnSpacing as hColumnSpacing
import localization.localizedString
import utils.showFragment
import localization.Strings.showFragment as showFragmentAnimated

class TestFinishedListFragment(
    private val test: TestResult
) : BaseListFragment() {

    override var tabBarVisible: Boolean = false

    /**
     * True only when the description equals "common". It picks the title, skips the analytics
     * event and the accuracy header, and chooses the single repeat button over the ask-expert
     * button.
     */
    private val commonTest: Boolean = test.description == "common"

    override val title: String =
        localizedString(if (commonTest) "test_check_errors_title" else "test_completed_title")

    override fun initUI() {
        super.initUI()

        // Only non-common tests are reported. A null email is sent as an empty string, and
        // test.level is sent as the number of correct questions.
        if (!commonTest) {
            // Notify analytics
            UserTracking.trackEvent("leveltest", mapOf(
                Pair("status", "finished"),
                Pair("test_name", test.description),
                Pair("test_type", "other"),
                Pair("email", AbstractDecoder.getConfig().userInfo.email ?: ""),
                Pair("questions_correct", test.level.toString()),
                Pair("questions_total", test.total.toString())
            ))
        }

        // The same color is set on both the list and the enclosing layout, so the area around the
        // list matches it.
        val backgroundColor = Color.parseColor("#F3F7FC")

        peRecyclerView.spanCount = 1
        peRecyclerView.hInset = hColumnSpacing
        peRecyclerView.vInset = hColumnSpacing
        peRecyclerView.setBackgroundColor(backgroundColor)
        peRecyclerView.additionalDownloadCallback = {}
        layout.setBackgroundColor(backgroundColor)
    }

    override fun startDownload() {
        super.startDownload()
        showLoader()

        // The success payload arrives untyped and is cast to a list of question results before it
        // reaches handleDownloadSuccess.
        val callback = weakCallback({ questions: Any? -> handleDownloadSuccess(this, questions as List<TestQuestionResult>) })
        val errorCallback = weakCallback({ -> handleDownloadFailure(this) })

        val request = ApiClient(7)
        // The history path embeds test.code, so each finished test fetches its own per-question
        // results.
        request.get(
            ResponseHandler(callback, errorCallback, 23),
            "/testing/level-test/${test.code}/process/history"
        )
    }

    private fun downloadCompleted(testResult: List<TestQuestionResult>) {
        val oldLayout = layout

        // Main takeaway button
        val buttonView = if (commonTest) {
            LabeledButtonView(buttonText = localizedString("test_repeat"))
                .apply {
                    setButtonTapCallback { openRepeatTest(this@TestFinishedListFragment) }
                }
        } else {
            LabeledButtonView(
                buttonText = localizedString("ask_expert"),
                initialLabelText = localizedString("test_repeat"))
                .apply {
                    setButtonTapCallback { openComments(this@TestFinishedListFragment) }
                    setLabelTapCallback { openTestWork(this@TestFinishedListFragment) }
                }
        }

        // The button must be in the layout before the ConstraintSet is cloned and applied, because
        // applyTo only constrains views that are already children of the layout.
        oldLayout.addView(buttonView)

        oldLayout?.let { constraintLayout ->
            val constraintSet = ConstraintSet()
            constraintSet.clone(constraintLayout)
            constraintSet.apply {
                // The button is pinned to the bottom, and the list stretches from the parent's top
                // down to the button's top, so rows never sit under the button.
                connect(buttonView.id, BOTTOM, PARENT_ID, BOTTOM)
                connect(peRecyclerView.id, TOP, PARENT_ID, TOP)
                connect(peRecyclerView.id, BOTTOM, buttonView.id, TOP)
                constrainHeight(peRecyclerView.id, MATCH_CONSTRAINT)
            }
            constraintSet.applyTo(constraintLayout)
        }

        // Main content
        val dataItems = ArrayList<PERecyclerViewDataItem>()

        if (!commonTest) {
            // The header gets correct and remaining counts. For example, level 7 with report
            // duration 20 gives AnswerCounts(7, 13). A missing report counts as a duration of 0.
            dataItems.add(PERecyclerViewDataItem(
                className = AccuracyHeaderViewItem::class.java.name,
                data = AnswerCounts(
                    test.level,
                    (test.report?.duration ?: 0) - test.level
                ),
                tapCallback = {}
            ))
        }

        // Rows are numbered from one, so index 0 becomes QuestionCounter(1, result).
        testResult.forEachIndexed { index, result ->
            dataItems.add(PERecyclerViewDataItem(
                className = TestResultViewItem::class.java.name,
                data = QuestionCounter(index + 1, result),
                tapCallback = {}
            ))
        }

        peRecyclerView.addItems(dataItems)
    }

    private fun downloadError() {
        // The retry action calls startDownload again, which shows the loader and repeats the same
        // request.
        showNoConnection { retryDownload(this) }
    }

    companion object {
        /**
         * The loader is removed before the content is built, in both this helper and the failure
         * helper.
         */
        private fun handleDownloadSuccess(receiver: TestFinishedListFragment, testResult: List<TestQuestionResult>) {
            receiver.removeLoader()
            receiver.downloadCompleted(testResult)
        }

        private fun handleDownloadFailure(receiver: TestFinishedListFragment) {
            receiver.removeLoader()
            receiver.downloadError()
        }

        private fun openComments(receiver: TestFinishedListFragment) {
            val currentActivity = receiver.requireActivity()
            val fragment = CommentsListFragment(receiver.test.code, receiver.test, CommentParentType.TEST)

            showFragment(
                currentActivity.supportFragmentManager,
                fragment,
                true)
        }

        /**
         * Opened from the repeat label of a non-common test. It shows the same TestWorkFragment as
         * openRepeatTest, through the animated variant with argument 1.
         */
        private fun openTestWork(receiver: TestFinishedListFragment) {
            val currentActivity = receiver.requireActivity()
            val fragment = TestWorkFragment(receiver.test.description, receiver.test.code)

            showFragmentAnimated(
                currentActivity.supportFragmentManager,
                fragment,
                true,
                1)
        }

        private fun retryDownload(receiver: TestFinishedListFragment) {
            receiver.startDownload()
        }

        /**
         * Opened from the repeat button of a common test. It rebuilds the work fragment from the
         * test's description and code.
         */
        private fun openRepeatTest(receiver: TestFinishedListFragment) {
            val currentActivity = receiver.requireActivity()
            val fragment = TestWorkFragment(receiver.test.description, receiver.test.code)

            showFragmentAnimated(
                currentActivity.supportFragmentManager,
                fragment,
                true,
                1)
        }
    }
}
