package app.evsator

/** [LessonBookingRecord]'s serializer (its companion's): [LessonWithMentorSerializer]. */
typealias LessonBookingRecordSerializer = LessonWithMentorSerializer
