// Statements of TeacherLessonWorkFragment left out: they call PuzzleAreaContent and
// TeacherLessonWorkViewModel.onAnswerButtonClicked, which stand nowhere in the tree and whose job
// (what a clicked puzzle answer does) can't be read; kept aside, not built: see README
package app.fragments.courses.teacher.work

// stood at TeacherLessonWorkFragment.kt:62
import app.fragments.courses.teacher.work.screen.PuzzleAreaContent

private fun leftOutStatements() {
    // stood at TeacherLessonWorkFragment.kt:216-221, inside `is BottomContentData.ButtonSelector ->`,
    // in the `if (contentData.puzzles)` branch (which now draws nothing)
                            PuzzleAreaContent(
                                contentData,
                                viewModel.examMode,
                                onAnswerButtonClicked = viewModel::onAnswerButtonClicked,
                                onAnswerFinished = viewModel::updateUserAnswer
                            )
}
