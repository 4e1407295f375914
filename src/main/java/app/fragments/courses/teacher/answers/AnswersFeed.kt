/*
 * Adds the teacher's answer history to a lazy list. Each AnswerItem becomes one keyed entry, drawn
 * by the composable chosen from the runtime class of its answer, and a fixed-key spacer goes at
 * the bottom. The KnowledgeAnswer subclasses decide the branch, so each wrapper class is paired
 * here with one item composable.
 */
package app.fragments.courses.teacher.answers

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.fragments.courses.teacher.answers.items.AnswerItem
import app.fragments.courses.teacher.answers.items.InputItem
import app.fragments.courses.teacher.answers.items.KidsListeningItem
import app.fragments.courses.teacher.answers.items.ListeningItem
import app.fragments.courses.teacher.answers.items.PhraseImgLinkItem
import app.fragments.courses.teacher.answers.items.PhraseLinkItem
import app.fragments.courses.teacher.answers.items.PuzzleItem
import app.fragments.courses.teacher.answers.items.SelectImageSoundItem
import app.fragments.courses.teacher.answers.items.SelectItem
import app.fragments.courses.teacher.answers.items.SelectSoundImageItem
import app.fragments.courses.teacher.answers.items.SelectSoundItem
import app.fragments.courses.teacher.answers.items.SelectTextItem

fun LazyListScope.AnswersFeed(items: List<AnswerItem>) {
    // An empty list adds nothing at all, not even the bottom spacer.
    if (items.isNotEmpty()) {
        items.forEach { item ->
            item(key = item.itemId) {
                // This when is a statement over an abstract class, so an answer class not listed
                // here still adds an entry, just one with no content.
                when (item.answer) {
                    is KnowledgeAnswer.Select -> SelectItem(item)
                    is KnowledgeAnswer.Input -> InputItem(item)
                    is KnowledgeAnswer.Puzzles -> PuzzleItem(item)
                    is KnowledgeAnswer.SelectText -> SelectTextItem(item)
                    is KnowledgeAnswer.SelectSound -> SelectSoundItem(item)
                    is KnowledgeAnswer.PhrasesLink -> PhraseLinkItem(item)
                    is KnowledgeAnswer.PhraseImgLink -> PhraseImgLinkItem(item)
                    is KnowledgeAnswer.Listening -> ListeningItem(item)
                    is KnowledgeAnswer.SelectSoundImg -> SelectSoundImageItem(item)
                    is KnowledgeAnswer.SelectImageSound -> SelectImageSoundItem(item)
                    is KnowledgeAnswer.KidsListening -> KidsListeningItem(item)

                    is DefaultKnowledgeAnswer -> { /* no item is shown for this answer */ }
                }
            }
        }

        item(key = "answer_feed_bottom_spacer") {
            Spacer(Modifier.height(20.dp))
        }
    }
}
