/*
 * Lays out the teacher's answer history as a full-size column: a header with the hide-completed
 * toggle, then either a lazy feed of answer items or an empty placeholder. The composable holds no
 * state of its own. Both the list and the toggle value come from the caller.
 */
package app.fragments.courses.teacher.answers

import android.support.v4.media.session.EmptyAnswers
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.fragments.courses.teacher.answers.items.AnswerItem

/**
 * The header's toggle only calls onHideCompletedChange, so the caller must pass the new
 * hideCompleted value back in for the switch to change.
 */
@Composable
fun TeacherHistoryAnswersScreen(
    items: List<AnswerItem>,
    hideCompleted: Boolean,
    onHideCompletedChange: (Boolean) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AnswersHeader(
            mode = AnswersFeedHeaderMode.Screen,
            hideCompleted = hideCompleted,
            onHideCompletedChange = onHideCompletedChange,
        )
        // When the caller has filtered out every item, this branch shows the placeholder rather
        // than an empty list.
        if (items.isNotEmpty()) {
            LazyColumn(horizontalAlignment = Alignment.CenterHorizontally) {
                // AnswersFeed runs inside the LazyColumn scope, so it adds lazy items instead of
                // composing them directly.
                AnswersFeed(items)
            }
        } else {
            // Пустое состояние, когда ответов нет
            EmptyAnswers()
        }
    }
}
