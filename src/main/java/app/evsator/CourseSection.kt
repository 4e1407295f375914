package app.evsator

/** A block of a teacher course with its lessons: the model is [CourseBlock]. */
typealias CourseSection = CourseBlock
