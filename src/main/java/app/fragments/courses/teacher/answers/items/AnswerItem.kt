/*
 * Holds one answer card's data: its title and subtitle, optional top and middle content, the
 * graded answer and an item id.
 */
package app.fragments.courses.teacher.answers.items

import app.fragments.courses.teacher.TopContentData
import app.fragments.courses.teacher.answers.KnowledgeAnswer

data class AnswerItem(
    val title: String,
    val subtitle: String,
    val topContent: TopContentData?,
    val middleContent: String?,
    val answer: KnowledgeAnswer,
    val itemId: String
)
