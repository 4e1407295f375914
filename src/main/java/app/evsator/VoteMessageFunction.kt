/*
 * For kind 0, casts the message to TeacherKnowledgeLocalProgress and returns whether its
 * knowledgeId equals value. Any other kind returns Unit.
 */
package app.evsator


class VoteMessageFunction(val value: Int, val kind: Int): Function1<Any?, Any?> {

    override fun invoke(message: Any?): Any? {
        when (kind) {
            0 -> {
                val teacherKnowledgeLocalProgress = message as TeacherKnowledgeLocalProgress
                return teacherKnowledgeLocalProgress.knowledgeId == value
            }
            else -> return Unit
        }
    }
}
