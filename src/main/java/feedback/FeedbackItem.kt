package feedback

/** One answer given on a teacher task: what was asked, what was answered, and whether it was right. */
typealias FeedbackItem = Triple<String, String, Boolean>
