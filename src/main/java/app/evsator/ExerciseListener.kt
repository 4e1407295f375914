package app.evsator

/**
 * Predicate over stored knowledge progress records (KnowledgeProgressApi.appendKnowledgeProgress,
 * kind 1): true for a record of the same knowledge as [progress], which the new one replaces.
 * Kind 0 of VoteMessageFunction is the same test by knowledge id alone.
 */
class ExerciseListener(val kind: Int, val progress: TeacherKnowledgeLocalProgress) : Function1<Any?, Any?> {

    override fun invoke(element: Any?): Any? =
        (element as TeacherKnowledgeLocalProgress).knowledgeId == progress.knowledgeId
}
