/*
 * Shows the teacher's answer history for one lesson knowledge entry. The entry travels in the
 * argument bundle, the ViewModel is built from it, and showUI swaps the layout's content for a
 * Compose screen driven by the ViewModel's flows.
 */
package app.fragments.courses.teacher.answers

import android.view.View
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.EvsaTor.TeacherLesson
import app.fragments.BaseFragmentVM
import theme.ColorResources
import app.callbacks2.ViewModelFactory

class TeacherHistoryAnswersFragment : BaseFragmentVM() {

    /**
     * This factory runs only when no ViewModel exists yet for this fragment, and it throws if
     * "arg_knowledge" was not set, as newInstance sets it.
     */
    override val viewModel by viewModels<TeacherHistoryAnswersViewModel> {
        ViewModelFactory {
            TeacherHistoryAnswersViewModel(
                (if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
                    requireArguments().getParcelable("arg_knowledge", TeacherLesson.Knowledge::class.java)
                else
                    requireArguments().getParcelable<TeacherLesson.Knowledge>("arg_knowledge"))!!
            )
        }
    }

    companion object {
        fun newInstance(knowledge: TeacherLesson.Knowledge) =
            TeacherHistoryAnswersFragment().apply {
                arguments = bundleOf("arg_knowledge" to knowledge)
            }
    }

    override fun showUI() {
        // This runs on every showUI call, so the hide flag is set back to true before the view is
        // rebuilt.
        viewModel.onHideCorrect(true)

        // Clearing first keeps repeated showUI calls from stacking several ComposeViews.
        layout.removeAllViews()
        layout.addView(ComposeView(layout.context).apply {
            setContent {
                CompositionLocalProvider(
                    ColorResources.LocalComposeScreen provides true,
                    ColorResources.LocalScreenName provides "TeacherHistoryAnswersFragment"
                ) {
                    // Toggling in the screen calls the ViewModel, and the new value comes back
                    // through hideCorrect.
                    val hideCorrect by viewModel.hideCorrect.collectAsState()
                    val items by viewModel.items.collectAsState()
                    TeacherHistoryAnswersScreen(
                        items = items,
                        hideCompleted = hideCorrect,
                        onHideCompletedChange = viewModel::onHideCorrect
                    )
                }
            }
            id = View.generateViewId()
        })
    }
}
