package comments

/** The three panels under a comment: likes, reply, sub-comments. */
enum class CommentAction {
    LIKES,
    SEND_ANSWER,
    SUB_COMMENTS
}
