package model

/** One answer shown in a teacher task's feedback: the task's item, the answer, and whether it was right (null: not marked). */
typealias FeedbackItem = Triple<String, String, Boolean?>
