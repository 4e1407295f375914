package app.evsator

/** The kind of a teacher lesson (serial name app.EvsaTor.TeacherLessonType). */
enum class KnowledgeType {
    LESSON,
    EXAM,
    SUB_EXAM
}
