package app.evsator

/** What a comment list belongs to; MY_COMMENTS is the user's own comments. */
enum class CommentParentType {
    POST,
    PHRASE,
    AUDIOPUZZLE,
    TEST,
    TEACHER,
    MY_COMMENTS,
}
