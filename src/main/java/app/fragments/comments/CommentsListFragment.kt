/*
 * Shows the comments attached to one piece of content, or the current user's own comments, and
 * lets the user post new comments and replies. startDownload picks an endpoint from commentType
 * and id, and downloadCompleted turns each top-level comment and its flattened replies into rows
 * of peRecyclerView. An input field at the bottom, absent in MY_COMMENTS mode, sends text through
 * sendComment, which checks access to the content in data, posts it and splices the result into
 * the rows. This class, its listener and the swipe callback all edit the same row list and match
 * rows to comments by equality.
 */
package app.fragments.comments

import android.graphics.Color
import android.view.Gravity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.ItemTouchHelper
import app.EvsaTor.ContentApiSpec
import app.EvsaTor.TeacherLesson
import app.fragments.lists.BaseListFragment
import app.layouts.CachedImageView
import app.layouts.ItemViewHolder
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewDataItem
import app.layouts.TextSpannableSubstring
import app.layouts.ValidatedEditText
import app.layouts.PERecyclerViewItems.CommentPhraseViewItem
import app.layouts.PERecyclerViewItems.CommentViewItem
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.ShopPopup
import app.evsator.Book
import app.evsator.BookType
import app.evsator.Comment
import app.evsator.CommentParentType
import app.evsator.Exercise4
import app.evsator.LessonContent
import app.evsator.Phrase2
import app.evsator.Podcast
import app.evsator.Subtitle
import app.evsator.TranslateExercise
import app.evsator.TranslatePhrase
import app.evsator.VideopuzzleDetail
import com.puzzleenglish.main.R
import common.config
import app.billing.AppActions
import app.billing.AppUtils
import app.quiz.CommentItem
import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import localization.Strings
import app.api.ApiClient
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.columnSpacing
import app.callbacks2.scaled

/**
 * data is the content object the comments belong to; it feeds the optional header row, the access
 * check in sendComment and the offset updates sent to ContentApiSpec.
 */
class CommentsListFragment(private val id: String, val data: Any?, val commentType: CommentParentType) : BaseListFragment() {

    /**
     * Implemented by CommentsListenerImpl and handed to every CommentItem built here.
     */
    interface CommentsListener {
        fun answerToComment(comment: Comment)
        fun subCommentsToggle(comment: Comment, opened: Boolean)
    }

    override var tabBarVisible: Boolean = false
    override val title: String = if (commentType == CommentParentType.MY_COMMENTS) Strings.localize("my_comments") else Strings.localize("comments")
    /**
     * Set at the end of initUI; downloadCompleted and sendComment read it when building rows, and
     * a lateinit read before that throws.
     */
    lateinit var listener: CommentsListener
    /**
     * Reply target of the next send; set by CommentsListenerImpl.answerToComment, cleared after a
     * successful send or when the reply prefix was edited out.
     */
    var answerToComment: Comment? = null
    var editText: ValidatedEditText? = null

    override fun fragmentInactive() {
        super.fragmentInactive()
        // hides the soft keyboard
        app.audio.AudioPlayerManager.stop()
        editText?.clearFocus()
    }

    override fun initUI() {
        super.initUI()

        // Zero-size view that can take focus in touch mode, giving focus somewhere to go when the
        // text field clears it.
        val emptyView = LineContainerLayout(0, 0).apply { isFocusable = true; isFocusableInTouchMode = true }
        layout.addView(emptyView)

        peRecyclerView.setHInset(0)
        peRecyclerView.setVInset(0)
        peRecyclerView.spanCount = 1
        // The empty Ref goes to the callback first, then the helper built from that callback is
        // stored in it, so the swipe dialog's deny path can re-attach this same helper.
        val swipeItemTouchHelper = Ref.ObjectRef<ItemTouchHelper?>()
        val swipeHandler = CommentSwipeDeleteCallback(this, swipeItemTouchHelper, requireContext())
        swipeItemTouchHelper.element = ItemTouchHelper(swipeHandler)
        swipeItemTouchHelper.element!!.attachToRecyclerView(peRecyclerView)

        // Null in MY_COMMENTS mode; applyListConstraints then pins the list to the parent's
        // bottom.
        val inputLayout = createInputLayout(layout)

        layout.let { layout ->
            val set = ConstraintSet().also { it.clone(layout) }
            applyListConstraints(null, this, inputLayout, set)
            set.applyTo(layout)
        }

        listener = CommentsListenerImpl(this)
    }

    override fun startDownload() {
        super.startDownload()

        // The loader appears only on a first load; a reload keeps existing rows visible.
        if (peRecyclerView.itemsCount == 0) showLoader()

        with(ContentApiSpec.instance) {
            val function: (comments: List<Comment>) -> Unit = weakCallback { comments ->
                removeLoader()
                downloadCompleted(comments)
            }
            val error: () -> Unit = weakCallback {
                removeLoader()
                downloadError()
            }
            // MY_COMMENTS reads from one fixed endpoint; every other type builds a per-content URL
            // from id.
            when (val commentType = commentType) {
                CommentParentType.MY_COMMENTS -> request(
                    this@CommentsListFragment,
                    "/users/comments",
                    false,
                    noneValue,
                    { comments: List<Comment> -> function(comments) },
                    error,
                    null
                )
                else -> {
                    val url: String = when (commentType) {
                        CommentParentType.POST -> "/content/$id/comments"
                        CommentParentType.PHRASE -> "/phrases/$id/comments"
                        CommentParentType.AUDIOPUZZLE -> "/audiopuzzles/$id/comments"
                        CommentParentType.TEST -> "/testing/level-test/$id/comments"
                        CommentParentType.TEACHER -> "/teacher/knowledges/$id/comments"
                        CommentParentType.MY_COMMENTS -> ""
                    }
                    request(
                        this@CommentsListFragment,
                        url,
                        false,
                        noneValue,
                        function,
                        error,
                        null
                    )
                }
            }
        }
    }

    /**
     * Appends rows rather than replacing them. Each top-level comment is followed by one sub-row
     * per reply from flatten() and is marked expanded exactly when it has replies. For A with
     * replies a1 and a2 and B with none, the new rows are A, a1, a2, B, preceded by the content
     * header row in phrase mode.
     */
    private fun downloadCompleted(list: List<Comment>) {
        val items = mutableListOf<PERecyclerViewDataItem>()
        // The header row is added only while the list is empty and data is present, so later loads
        // do not repeat it.
        if (phraseMode && peRecyclerView.itemsCount == 0 && data != null) {
            items.add(PERecyclerViewDataItem(CommentPhraseViewItem::class.java.name, data) {})
        }
        items.addAll(
            list.map { comment ->
                val subComments = comment.flatten()
                PERecyclerViewDataItem(
                    className = CommentViewItem::class.java.name,
                    data = CommentItem(comment, subComment = false, listener = listener).also {
                        it.expanded = subComments.isNotEmpty()
                    }
                ) {}.let {
                    if (subComments.isNotEmpty()) {
                        listOf(it) + subComments.map {
                            PERecyclerViewDataItem(
                                className = CommentViewItem::class.java.name,
                                data = CommentItem(it, subComment = true, listener = listener),
                                tapCallback = {}
                            )
                        }
                    } else {
                        listOf(it)
                    }
                }
            }.flatMap { it }
        )
        peRecyclerView.addItems(items)
        // Only the user's own comments list shows an empty-state message; an empty content list
        // just shows no rows.
        if (commentType == CommentParentType.MY_COMMENTS && peRecyclerView.itemsCount == 0) showNoContent(Strings.localize("user_no_comments"))
    }

    private fun downloadError() {
        // With rows already shown a failed load stays silent; only an empty list gets the retry
        // screen, whose action restarts the download.
        if (peRecyclerView.itemsCount == 0) showNoConnection { startDownload() }
    }

    val answerName: String?
        get() {
            // Prefix put into the input when replying: a title X gives "X, ". sendComment strips
            // it again.
            return answerToComment?.let { "${it.title}, " }
        }

    /**
     * Linear scan by equality; returns the first matching row's position, or -1 when no row holds
     * the comment.
     */
    fun getCommentIndexInRecyclerView(comment: Comment): Int {
        peRecyclerView.items.forEachIndexed { index, it ->
            if ((it.data as? CommentItem)?.comment == comment) return index
        }
        return -1
    }

    /**
     * Collects, in row order, every row whose comment equals one in the list; comments without a
     * row are skipped, so the result can be shorter than the input.
     */
    fun getItemForRemove(list: List<Comment>): List<PERecyclerViewDataItem> {
        val itemsForRemove = mutableListOf<PERecyclerViewDataItem>()
        peRecyclerView.items.forEach { item ->
            (item.data as? CommentItem)?.let {
                if (list.any { audio -> audio == it.comment }) itemsForRemove.add(item)
            }
        }
        return itemsForRemove
    }

    /**
     * Phrase and audiopuzzle lists show the content header row and add new top-level comments at
     * the bottom instead of the top.
     */
    private val phraseMode: Boolean
        get() = commentType == CommentParentType.PHRASE || commentType == CommentParentType.AUDIOPUZZLE

    /**
     * Stretches the list between its top anchor (phrase layout or parent) and bottom anchor (input
     * layout or parent); MATCH_CONSTRAINT lets the constraints decide its size.
     */
    private fun applyListConstraints(phraseLayout: LineContainerLayout?, commentsListFragment: CommentsListFragment, inputLayout: LineContainerLayout?, set: ConstraintSet) {
        if (phraseLayout != null) {
            set.connect(phraseLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, columnSpacing)
            set.connect(phraseLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, columnSpacing)
            set.connect(phraseLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, scaled(20))
            set.connect(commentsListFragment.peRecyclerView.id, ConstraintSet.TOP, phraseLayout.id, ConstraintSet.BOTTOM, scaled(20))
        } else {
            set.connect(commentsListFragment.peRecyclerView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        }
        set.connect(commentsListFragment.peRecyclerView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(commentsListFragment.peRecyclerView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.constrainWidth(commentsListFragment.peRecyclerView.id, ConstraintSet.MATCH_CONSTRAINT)
        set.constrainHeight(commentsListFragment.peRecyclerView.id, ConstraintSet.MATCH_CONSTRAINT)

        if (inputLayout != null) {
            set.connect(commentsListFragment.peRecyclerView.id, ConstraintSet.BOTTOM, inputLayout.id, ConstraintSet.TOP)
            set.connect(inputLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            set.connect(inputLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            set.connect(inputLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            set.constrainWidth(inputLayout.id, ConstraintSet.MATCH_CONSTRAINT)
            set.constrainHeight(inputLayout.id, ConstraintSet.WRAP_CONTENT)
        } else {
            set.connect(commentsListFragment.peRecyclerView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        }
    }

    private fun createInputLayout(container: LineContainerLayout): LineContainerLayout? {
        if (commentType == CommentParentType.MY_COMMENTS) return null
        val inputLayout = LineContainerLayout(height = -2).also {
            it.elevation = 15.0f
            container.addView(it)
        }
        val sendButton = CachedImageView(R.drawable.ic_send).also {
            it.setColorFilter(Color.parseColor("#878787"))
            it.isEnabled = false
            it.setOnClickListener { sendComment() }
        }
        editText = ValidatedEditText(FontWeight.REGULAR).also {
            it.isSingleLine = false
            it.maxLines = 4
            it.textSize = 18.0f
            it.gravity = Gravity.TOP
            it.setHint(
                *arrayOf(
                    TextSpannableSubstring(
                        text = Strings.localize("comment_write"),
                        fontSpan = FontSpan(weight = FontWeight.REGULAR, fontSize = 16),
                        color = Color.parseColor("#878787")
                    )
                )
            )
            // The wide end padding keeps typed text clear of the send button that
            // applyInputConstraints overlays on the field's end.
            it.setPaddingRelative(columnSpacing, columnSpacing, scaled(56), columnSpacing)
            it.setTextColor(Color.parseColor("#111111"))
            it.setNeutralBorder()
            it.setOnFocusStartCallback {
                editText?.setFocusBorder()
            }
            it.setOnFocusEndCallback {
                editText?.setNeutralBorder()
            }
            // the send button is active only while there is text to send
            it.setOnTextChanged {
                if (editText?.text.isNullOrEmpty()) {
                    sendButton.setColorFilter(Color.parseColor("#878787"))
                    sendButton.isEnabled = false
                } else {
                    sendButton.setColorFilter(Color.parseColor("#3E59B9"))
                    sendButton.isEnabled = true
                }
            }
            inputLayout.addView(it)
        }.also {
            inputLayout.addView(sendButton)

            val set = ConstraintSet().also { it.clone(inputLayout) }
            applyInputConstraints(it, sendButton, set)
            set.applyTo(inputLayout)
        }
        return inputLayout
    }

    /**
     * The field fills the input layout with columnSpacing margins; the button is a 24 by 24 square
     * pinned inside the field's bottom-end corner.
     */
    private fun applyInputConstraints(editText: ValidatedEditText, sendButton: CachedImageView, set: ConstraintSet) {
        set.connect(editText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, columnSpacing)
        set.connect(editText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, columnSpacing)
        set.connect(editText.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, columnSpacing)
        set.connect(editText.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, columnSpacing)
        set.constrainWidth(editText.id, ConstraintSet.MATCH_CONSTRAINT)

        set.connect(sendButton.id, ConstraintSet.END, editText.id, ConstraintSet.END, columnSpacing)
        set.connect(sendButton.id, ConstraintSet.BOTTOM, editText.id, ConstraintSet.BOTTOM, scaled(14))
        set.constrainHeight(sendButton.id, scaled(24))
        set.constrainWidth(sendButton.id, scaled(24))
    }

    /**
     * Strips the reply prefix, locks touch behind a loader, checks access, then posts the text;
     * only the three weakCallback closures below unlock touch again.
     */
    private fun sendComment() {
        var text = editText?.text.toString()
        // If the startsWith check on the prefix fails, the reply target is dropped and the text is
        // posted as a top-level comment.
        answerName.let { name ->
            if (name != null) {
                // With prefix "X, ", "X, hi" keeps the reply and sends "hi", while "hi" drops the
                // reply and is sent unchanged, since removePrefix leaves it as it is.
                if (!text.startsWith(name, false)) answerToComment = null
                text = text.removePrefix(name)
            }
        }
        editText?.clearFocus()
        showLoader()
        AppActions.mainActivity?.touchEnabled = false

        with(ContentApiSpec.instance) {
            val originalId = id
            val data = data
            val type = commentType
            val replyToId = answerToComment?.id
            // On success the field is emptied and the new comment placed either as a reply under
            // its parent's row or as a new top-level row.
            val function: (comment: Comment) -> Unit = weakCallback { comment ->
                removeLoader()
                AppActions.mainActivity?.touchEnabled = true
                editText?.setText("")
                if (answerToComment != null) {
                    val index = getCommentIndexInRecyclerView(answerToComment!!)
                    // If the parent row is no longer in the list the comment is not shown, though
                    // answerToComment is still cleared.
                    if (index != -1) {
                        (answerToComment?.subComments as? MutableList<Comment>)?.add(comment)
                        var otherCommentExpanded = false
                        peRecyclerView.items.getOrNull(index)?.let {
                            if ((it.data as? CommentItem)?.let {
                                    // Only a collapsed top-level parent is expanded here; a reply
                                    // row or an already expanded parent takes the single-row
                                    // insert below.
                                    if (!it.subComment && !it.expanded) {
                                        it.expanded = true
                                        true
                                    } else false
                                } == true) {
                                otherCommentExpanded = true
                                listener.subCommentsToggle(answerToComment!!, true)
                            }
                        }
                        (peRecyclerView.findViewHolderForAdapterPosition(index) as? ItemViewHolder)?.contentView?.let {
                            (it as? CommentViewItem)?.updateSubComments()
                        }
                        // When the toggle just expanded the parent it has already inserted rows
                        // for its replies, so this insert is skipped.
                        if (!otherCommentExpanded) {
                            peRecyclerView.insertItemsAt(
                                position = index,
                                items = listOf(
                                    PERecyclerViewDataItem(
                                        className = CommentViewItem::class.java.name,
                                        data = CommentItem(comment, subComment = true, listener = listener),
                                        tapCallback = {}
                                    )
                                )
                            )
                        }
                    }
                } else {
                    val viewItem = PERecyclerViewDataItem(
                        className = CommentViewItem::class.java.name,
                        data = CommentItem(comment, subComment = false, listener = listener),
                        tapCallback = {}
                    )
                    // Phrase lists grow at the bottom and scroll to the last row; other lists take
                    // the comment at the top and scroll to position 0.
                    if (phraseMode) {
                        peRecyclerView.addItems(listOf(viewItem))
                        peRecyclerView.scrollToPosition(peRecyclerView.itemsCount - 1)
                    } else {
                        peRecyclerView.prependItems(listOf(viewItem))
                        peRecyclerView.scrollToPosition(0)
                    }
                }
                answerToComment = null
            }
            // Failures unlock touch but leave the typed text in the field for another try.
            val error: () -> Unit = weakCallback {
                removeLoader()
                AppActions.mainActivity?.touchEnabled = true
            }
            val premiumError: () -> Unit = weakCallback {
                removeLoader()
                AppActions.mainActivity?.touchEnabled = true
                PopupManager_getInstance().showPopup(ShopPopup(null))
            }
            // Premium users may always post; otherwise the feature checked depends on data's
            // runtime type, the first matching branch wins, and null or unlisted data denies
            // posting.
            val premium = with(config.user) {
                when {
                    isPremium() -> true
                    data is Subtitle -> hasFeature(BookType.VIDEOPUZZLE)
                    data is Phrase2 -> hasFeature(BookType.EXERCISE)
                    data is LessonContent -> hasFeature(BookType.AUDIOPUZZLE)
                    data is Exercise4 -> hasFeature(BookType.TRAINER)
                    data is TranslatePhrase -> hasFeature(BookType.TRANSLATE)
                    data is VideopuzzleDetail -> hasFeature(BookType.VIDEOPUZZLE)
                    data is Podcast -> hasFeature(BookType.PODCAST)
                    data is Book -> hasFeature(BookType.BOOK)
                    data is TranslateExercise -> hasFeature(BookType.TRANSLATE)
                    data is TeacherLesson.Knowledge -> hasCourse(data.imageUrl ?: "")
                    else -> false
                }
            }
            // Returns before any request is built; the shop popup is shown instead.
            if (!premium) return premiumError()

            // A reply target selects the reply endpoint over the content's own endpoint.
            val path = replyToId?.let { "/comments/$it/reply" } ?: when (type) {
                CommentParentType.POST -> "/content/$originalId/comments"
                CommentParentType.PHRASE -> "/phrases/$originalId/comments"
                CommentParentType.AUDIOPUZZLE -> "/audiopuzzles/$originalId/comments"
                CommentParentType.TEST -> "/testing/level-test/$originalId/comments"
                CommentParentType.TEACHER -> "/teacher/knowledges/$originalId/comments"
                CommentParentType.MY_COMMENTS -> null
            }
            // Null only for MY_COMMENTS without a reply target, and then no request is sent.
            path?.let {
                val body = JsonObject(mapOf("content" to JsonPrimitive(text)))
                // The body is a JSON object with one content field holding the stripped text; a
                // null result is handled as a failure.
                ApiClient(7).post(it, AppUtils.json.encodeToString(JsonObject.serializer(), body)) { comment: Comment? ->
                    if (comment != null) {
                        // The offset rises by one per posted comment, while the swipe callback
                        // lowers it by the number of comments it deletes.
                        addOffset(1, data)
                        function(comment)
                    } else {
                        error()
                    }
                }
            }
        }
    }
}
