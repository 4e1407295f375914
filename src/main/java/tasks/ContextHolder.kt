package tasks

import app.async.handlers.SuspendTask
import app.billing.StringState
import app.evsator.Book

/**
 * The suspend job CaseHandler hands to AnswerSender for a server reply: the body of
 * [SuspendTask] of the same kind, with its values in this argument order (receiver, context,
 * payload, extra). Kind 7 reads a created dictionary word (reply, repository, word, callback);
 * the five-argument form is kind 5, a book page reply (book, reply, page id, book id). The
 * continuation argument is not used.
 */
class ContextHolder(
    private val receiver: Any?,
    private val context: Any?,
    private val payload: Any?,
    private val extra: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int,
) : suspend () -> Any? {

    constructor(book: Book, response: StringState, pageId: String, bookId: String, continuation: Any?) :
        this(book, response, pageId, bookId, continuation, 5)

    override suspend fun invoke(): Any? = SuspendTask(kind, 0, payload, receiver, context, extra).invokeSuspend()
}
