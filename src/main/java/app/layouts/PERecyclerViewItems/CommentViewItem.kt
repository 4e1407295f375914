/*
 * Builds one comment row for a recycler list and keeps it in step with the like and reply state
 * the user toggles. initUI reads the CommentItem and then calls createCommentContent, which nests
 * an optional parent-entity label, a header block, the author text and a bottom action bar. Every
 * builder follows the same pattern: add the child views first, then clone the container into a
 * ConstraintSet, connect the children and apply the set. The click handlers in the companion
 * object change the shared Comment and CommentItem objects, tell the listener or the server, and
 * then call updateLikes or updateSubComments, which restyle the views held in the four nullable
 * fields. Because comment, generalData and listener are lateinit, initUI must assign them before
 * any builder runs.
 */
package app.layouts.PERecyclerViewItems

import android.graphics.Color
import android.text.util.Linkify
import android.view.View
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.fragments.comments.CommentsListFragment
import app.layouts.CachedImageView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import com.puzzleenglish.main.R
import comments.CommentAction
import app.quiz.CommentItem
import localization.getString
import utils.showFragment
import app.billing.AppActions
import app.billing.AppUtils
import app.net.ErrorHandler
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import app.evsator.Comment
import app.evsator.CommentParentEntity
import app.api.ApiClient
import app.callbacks2.ContentLinkMovementMethod
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.columnSpacing
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor
import utils.buildSpannable
import constraints.constrainSize

/**
 * Row whose data must be a CommentItem; initUI casts it directly, so any other data type throws
 * there.
 */
@Keep
class CommentViewItem(data: Any, tapCallback: Any, parent: LineContainerLayout, recyclerView: ItemRecyclerView) :
  BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {
  companion object {

    /**
     * Updates the local state before the request is sent, so the UI changes at once. For example,
     * an unliked comment with likes null becomes liked with likes 1, and a liked comment with 5
     * likes becomes unliked with 4.
     */
    @JvmStatic
    private fun onLikeClick(item: CommentViewItem, view: View) {
      val comment = item.comment
      val isLiked = comment.isLiked
      comment.isLiked = !isLiked
      comment.likes = (comment.likes ?: 0) + if (!isLiked) 1 else -1

      val body = JsonObject(
        mapOf(
          "entityId" to JsonPrimitive(Integer.parseInt(comment.text)),
          "entityType" to JsonPrimitive("comment"),
        )
      )
      // Branches on the value read before the toggle: a comment that was unliked sends a POST to
      // /likes, and one that was liked sends a DELETE with the same body.
      if (!isLiked) {
        ApiClient(7).postJsonDefault(
          "/likes",
          AppUtils.json.encodeToString(JsonObject.serializer(), body),
          ErrorHandler(23),
        )
      } else {
        ApiClient(7).deleteWithBody(
          "/likes",
          AppUtils.json.encodeToString(JsonObject.serializer(), body),
          ErrorHandler(24),
        )
      }
      // Recolours the icon and counter from the state that was just toggled.
      item.updateLikes()
    }

    /**
     * Hands the reply to the listener; nothing in the row changes here.
     */
    @JvmStatic
    private fun onAnswerClick(item: CommentViewItem, view: View) {
      item.listener.answerToComment(item.comment)
    }

    /**
     * Flips the expanded flag on the CommentItem shared with the listener, so the listener can
     * show or hide the replies. The button's arrow and text are then redrawn from the new flag.
     */
    @JvmStatic
    private fun onSubCommentsClick(item: CommentViewItem, view: View) {
      val generalData: CommentItem = item.generalData
      generalData.expanded = !generalData.expanded
      item.listener.subCommentsToggle(item.comment, generalData.expanded)
      item.updateSubComments()
    }

    @JvmStatic
    private fun onParentEntityClick(entity: CommentParentEntity, view: View) {
      // Opens a comment list for the parent entity. Nothing happens if there is no current
      // activity or fragment manager.
      AppActions.activity?.supportFragmentManager?.let {
        showFragment(it, CommentsListFragment(entity.id, entity.tag, entity.commentType), true)
      }
    }

  }

  /**
   * Assigned in initUI from generalData; every builder and update method reads it.
   */
  private lateinit var comment: Comment

  private lateinit var generalData: CommentItem

  private lateinit var listener: CommentsListFragment.CommentsListener

  /**
   * Set only by createBottomPanel for the LIKES and SUB_COMMENTS panels. While they are null,
   * updateLikes and updateSubComments skip those views through the safe calls.
   */
  private var likeCounter: StyledTextView? = null
  private var likeIcon: CachedImageView? = null
  private var subCommentCounter: StyledTextView? = null
  private var subCommentIcon: CachedImageView? = null

  /**
   * For unpinned comments the header holds a reply-count image, a title and an optional mentor
   * badge. Pinned comments show only the author id text.
   */
  private fun createAvatarLayout(parent: LineContainerLayout): LineContainerLayout {
    val avatarContainer = LineContainerLayout(height = -2).also { parent.addView(it) }

    val replyCountView = if (!comment.isPinned) CachedImageView(
      comment.replyCount.toString(),
      scaled(48)
    ).also { avatarContainer.addView(it) } else null

    val titleView = if (!comment.isPinned) StyledTextView(comment.title, FontWeight.MEDIUM).also {
      it.textSize = 18f
      it.setTextColor(Color.parseColor("#111111"))
      avatarContainer.addView(it)
    } else null

    val authorInitialView = StyledTextView(comment.authorId).also {
      it.textSize = 14f
      it.setTextColor(Color.parseColor("#878787"))
      avatarContainer.addView(it)
    }

    // The badge appears only when some role equals "mentor" and the comment is not pinned. A null
    // source or null roles list gives no badge.
    val labelView =
      if (comment.source?.roles?.firstOrNull { it.role == "mentor" } != null && !comment.isPinned) StyledTextView(getString("comments_expert_title"))
        .apply {
          textSize = 12f
          setTextColor(Color.parseColor("#111111"))
          setPaddingRelative(
            scaled(10), scaled(2), scaled(10), scaled(2)
          )
          setCornerRadiusAndColor(scaled(2), Color.parseColor("#4CCDDCFF"))
        }
        .also { avatarContainer.addView(it) } else null

    // The views must be added before clone so that the set already knows their ids; applyTo then
    // replaces the container's constraints.
    val constraintSet = ConstraintSet()
    constraintSet.clone(avatarContainer)
    applyAvatarConstraints(constraintSet, replyCountView, titleView, authorInitialView, labelView)
    constraintSet.applyTo(avatarContainer)

    return avatarContainer
  }

  private fun applyAvatarConstraints(
    constraintSet: ConstraintSet,
    replyCountView: CachedImageView?,
    titleView: StyledTextView?,
    authorInitialView: StyledTextView,
    labelView: StyledTextView?,
  ) {
    // Both views depend only on isPinned, so they are either both present or both absent. The
    // title sits 12 scaled units to the right of the image.
    if (replyCountView != null && titleView != null) {
      constraintSet.connect(replyCountView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
      constraintSet.connect(replyCountView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)

      constraintSet.connect(titleView.id, ConstraintSet.START, replyCountView.id, ConstraintSet.END, scaled(12))
      constraintSet.connect(titleView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
      constraintSet.constrainWidth(titleView.id, ConstraintSet.WRAP_CONTENT)
      constraintSet.constrainHeight(titleView.id, ConstraintSet.WRAP_CONTENT)
    }
    // With a title, the author text sits 4 scaled units below it. Without one, as for a pinned
    // comment, the author text takes the top-left corner.
    if (titleView != null) {
      constraintSet.connect(authorInitialView.id, ConstraintSet.START, titleView.id, ConstraintSet.START)
      constraintSet.connect(authorInitialView.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM, scaled(4))
    }
    else {
      constraintSet.connect(authorInitialView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
      constraintSet.connect(authorInitialView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
    }
    constraintSet.constrainWidth(authorInitialView.id, ConstraintSet.WRAP_CONTENT)
    constraintSet.constrainHeight(authorInitialView.id, ConstraintSet.WRAP_CONTENT)
    // The badge is attached to the title, so it is placed only when a title exists; its 0.5 bias
    // centres it between the title's top and bottom.
    if (labelView != null && titleView != null) {
      constraintSet.connect(labelView.id, ConstraintSet.START, titleView.id, ConstraintSet.END, scaled(10))
      // Centers the label vertically against the title
      constraintSet.center(labelView.id, titleView.id, ConstraintSet.TOP, 0, titleView.id, ConstraintSet.BOTTOM, 0, 0.5f)
      constraintSet.constrainWidth(labelView.id, ConstraintSet.WRAP_CONTENT)
      constraintSet.constrainHeight(labelView.id, ConstraintSet.WRAP_CONTENT)
    }
  }

  /**
   * The likes and sub-comments panels are always built, and the reply panel only for unpinned
   * comments. Each click listener passes this row to the static handler.
   */
  private fun createBottomActionLayout(parent: LineContainerLayout): LineContainerLayout {
    val container = LineContainerLayout(height = -2).also { parent.addView(it) }

    val likesView = createBottomPanel(CommentAction.LIKES, container)
    likesView.setOnClickListener { onLikeClick(this, it) }

    val repliesView = if (!comment.isPinned) {
      createBottomPanel(CommentAction.SEND_ANSWER, container).also {
        it.setOnClickListener { view -> onAnswerClick(this, view) }
      }
    } else null

    val subCommentsView = createBottomPanel(CommentAction.SUB_COMMENTS, container)
    subCommentsView.setOnClickListener { onSubCommentsClick(this, it) }

    val constraintSet = ConstraintSet()
    constraintSet.clone(container)
    applyBottomActionConstraints(constraintSet, likesView, repliesView, subCommentsView)
    constraintSet.applyTo(container)

    return container
  }

  private fun applyBottomActionConstraints(
    constraintSet: ConstraintSet,
    likesView: LineContainerLayout,
    repliesView: LineContainerLayout?,
    subCommentsView: LineContainerLayout,
  ) {
    // Likes sit at the left edge, replies follow columnSpacing after likes, and sub-comments sit
    // at the right edge. All three are centred vertically in the bar.
    constraintSet.connect(likesView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
    constraintSet.centerVertically(likesView.id, ConstraintSet.PARENT_ID)
    if (repliesView != null) {
      constraintSet.connect(repliesView.id, ConstraintSet.START, likesView.id, ConstraintSet.END, columnSpacing)
      constraintSet.centerVertically(repliesView.id, ConstraintSet.PARENT_ID)
    }
    constraintSet.connect(subCommentsView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
    constraintSet.centerVertically(subCommentsView.id, ConstraintSet.PARENT_ID)
  }

  /**
   * Builds an icon and its text for one action. The LIKES and SUB_COMMENTS panels store their
   * views in fields and call their update methods at once to show the starting state. SEND_ANSWER
   * has fixed grey text.
   */
  private fun createBottomPanel(action: CommentAction, parent: LineContainerLayout): LineContainerLayout {
    val container = LineContainerLayout(-2, -2).also { parent.addView(it) }

    val iconView: CachedImageView
    val descriptionView: StyledTextView
    when (action) {
      CommentAction.LIKES -> {
        iconView = CachedImageView(R.drawable.ic_like).also { container.addView(it) }
        val likeIconSize = scaled(24)
        constrainSize(container, iconView, likeIconSize, likeIconSize)

        descriptionView = StyledTextView().also { it.textSize = 14f }
        container.addView(descriptionView)

        // These must be stored before updateLikes, which reads only the fields.
        likeIcon = iconView
        likeCounter = descriptionView
        updateLikes()
      }

      CommentAction.SEND_ANSWER -> {
        iconView = CachedImageView(R.drawable.ic_reply).apply {
          setColorFilter(
            Color.parseColor("#878787")
          )
        }
        container.addView(iconView)

        val sendAnswerIconSize = scaled(24)
        constrainSize(container, iconView, sendAnswerIconSize, sendAnswerIconSize)

        descriptionView = StyledTextView(getString("comment_answer")).apply {
          textSize = 14f
          setTextColor(Color.parseColor("#878787"))
        }
        container.addView(descriptionView)
      }

      CommentAction.SUB_COMMENTS -> {
        iconView = CachedImageView(R.drawable.ic_arrow_down_white).apply {
          setColorFilter(Color.parseColor("#3E59B9"))
        }
        container.addView(iconView)

        // The arrow icon is 16 scaled units, smaller than the 24 used for the like and reply
        // icons.
        val subCommentsIconSize = scaled(16)
        constrainSize(container, iconView, subCommentsIconSize, subCommentsIconSize)

        descriptionView = StyledTextView().also {
          it.textSize = 14f
          it.setTextColor(Color.parseColor("#3E59B9"))
          container.addView(it)
        }

        // updateSubComments finds this panel through subCommentIcon's parent, which is this
        // container because the icon was added to it just above.
        subCommentIcon = iconView
        subCommentCounter = descriptionView
        updateSubComments()
      }
    }

    val constraintSet = ConstraintSet()
    constraintSet.clone(container)
    applyBottomPanelConstraints(constraintSet, iconView, descriptionView)
    constraintSet.applyTo(container)

    return container
  }

  private fun applyBottomPanelConstraints(
    constraintSet: ConstraintSet,
    iconView: CachedImageView,
    descriptionView: StyledTextView,
  ) {
    // The icon is pinned to the start, and the text sits 6 scaled units after it and is also tied
    // to the end. The panel therefore wraps both views.
    constraintSet.connect(iconView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
    constraintSet.centerVertically(iconView.id, ConstraintSet.PARENT_ID)

    constraintSet.connect(descriptionView.id, ConstraintSet.START, iconView.id, ConstraintSet.END, scaled(6))
    constraintSet.connect(descriptionView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
    constraintSet.centerVertically(descriptionView.id, ConstraintSet.PARENT_ID)

    constraintSet.constrainWidth(descriptionView.id, ConstraintSet.WRAP_CONTENT)
    constraintSet.constrainHeight(descriptionView.id, ConstraintSet.WRAP_CONTENT)
  }

  /**
   * Children are added in order: label (if the comment has a parent entity), header, author text
   * and action bar. The order of constraints is set separately in applyCommentContentConstraints.
   */
  private fun createCommentContent(parent: LineContainerLayout): LineContainerLayout {
    val commentContentLayout = LineContainerLayout(height = -2).also { parent.addView(it) }

    val parentEntity = comment.parentEntity.value
    val labelView = parentEntity?.let { createCommentParentEntityLabel(commentContentLayout, it) }

    val avatarLayout = createAvatarLayout(commentContentLayout)

    // A parent title gets ", " appended; null gives an empty prefix. For a parent title "X" and
    // author "Y", the text reads "X, Y", with the first part in medium weight and the second in
    // regular weight.
    val authorNameSpannable = "${comment.parentTitle?.let { "$it, " }.orEmpty()}"
    val authorContentView = StyledTextView().apply {
      setTextColor(Color.parseColor("#111111"))
      spannableText = buildSpannable(
        TextSpannableSubstring(
          text = authorNameSpannable,
          fontSpan = FontSpan(FontWeight.MEDIUM, 16),
        ),
        TextSpannableSubstring(
          text = comment.author,
          fontSpan = FontSpan(
            FontWeight.REGULAR,
            16
          )
        )
      )
      // Turns web URLs in the text into links; ContentLinkMovementMethod handles taps on them.
      Linkify.addLinks(this, Linkify.WEB_URLS)
      movementMethod = ContentLinkMovementMethod
      commentContentLayout.addView(this)
    }

    val bottomActionLayout = createBottomActionLayout(commentContentLayout)

    val constraintSet = ConstraintSet()
    constraintSet.clone(commentContentLayout)
    applyCommentContentConstraints(constraintSet, labelView, avatarLayout, authorContentView, bottomActionLayout)
    constraintSet.applyTo(commentContentLayout)

    return commentContentLayout
  }

  /**
   * Stacks the children vertically at full width; a width of 0 stretches each child between its
   * start and end constraints.
   */
  private fun applyCommentContentConstraints(
    constraintSet: ConstraintSet,
    labelView: StyledTextView?,
    avatarLayout: LineContainerLayout,
    authorContentView: StyledTextView,
    bottomActionLayout: LineContainerLayout,
  ) {
    // With a label, the header drops columnSpacing below it. Otherwise the header starts at the
    // top.
    if (labelView != null) {
      // Label
      constraintSet.connect(labelView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
      constraintSet.connect(labelView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
      constraintSet.connect(labelView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
      constraintSet.constrainWidth(labelView.id, 0)

      // Avatar
      constraintSet.connect(avatarLayout.id, ConstraintSet.TOP, labelView.id, ConstraintSet.BOTTOM, columnSpacing)
    }
    else {
      constraintSet.connect(avatarLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
    }

    // Avatar
    constraintSet.connect(avatarLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
    constraintSet.connect(avatarLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
    constraintSet.constrainWidth(avatarLayout.id, 0)

    // Comment text
    constraintSet.connect(authorContentView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
    constraintSet.connect(authorContentView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
    constraintSet.connect(authorContentView.id, ConstraintSet.TOP, avatarLayout.id, ConstraintSet.BOTTOM, scaled(12))
    constraintSet.constrainWidth(authorContentView.id, 0)
    constraintSet.constrainHeight(authorContentView.id, ConstraintSet.WRAP_CONTENT)

    // Bottom action layout
    constraintSet.connect(bottomActionLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
    constraintSet.connect(bottomActionLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
    constraintSet.connect(bottomActionLayout.id, ConstraintSet.TOP, authorContentView.id, ConstraintSet.BOTTOM, scaled(13))
    // Tying the bar to the parent bottom closes the vertical chain, so a wrap-content container
    // takes the height of all its children.
    constraintSet.connect(bottomActionLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
    constraintSet.constrainWidth(bottomActionLayout.id, 0)
  }

  /**
   * Builds the parent-entity heading: the first part in dark text plus a space, then the second
   * part in blue; a null second part becomes empty. A tap opens that entity's comment list.
   */
  private fun createCommentParentEntityLabel(parent: LineContainerLayout, parentEntity: CommentParentEntity): StyledTextView {
    return StyledTextView().apply {
      setOnClickListener {
        onParentEntityClick(parentEntity, view = it)
      }
      val (title1, title2) = parentEntity.titlePart1 to parentEntity.titlePart2
      spannableText = buildSpannable(
        TextSpannableSubstring(
          text = title1 + " ",
          fontSpan = FontSpan(
            FontWeight.MEDIUM,
            18
          ),
          color = Color.parseColor("#111111"),
        ),
        TextSpannableSubstring(
          text = title2.orEmpty(),
          fontSpan = FontSpan(
            FontWeight.MEDIUM,
            18
          ),
          color = Color.parseColor("#3E59B9"),
        )
      )
      parent.addView(this)
    }
  }

  /**
   * Green when liked and grey otherwise; a null count shows "0".
   */
  private fun updateLikes() {
    val isLiked = comment.isLiked
    val likes = comment.likes ?: 0
    val color = Color.parseColor(
      if (isLiked) "#3CBB5F" else "#878787"
    )

    likeIcon?.setColorFilter(color)
    likeCounter?.setTextColor(color)
    likeCounter?.text = likes.toString()
  }

  /**
   * super.initUI runs first, then the lateinit fields are filled before createCommentContent reads
   * them. Rows that are replies also get the indent line.
   */
  override fun initUI() {
    super.initUI()
    generalData = data as CommentItem
    comment = generalData.comment
    listener = generalData.listener

    val commentContentLayout = createCommentContent(parent = this)

    applyInitConstraints(commentContentLayout)

    if (generalData.subComment) createSubCommentLine(commentContentLayout)
  }

  private fun applyInitConstraints(commentContentLayout: LineContainerLayout) {
    ConstraintSet().also {
      it.clone(this)

      // A reply's start margin is twice columnSpacing, while a top-level row's is one
      // columnSpacing; the extra space holds the vertical line.
      it.connect(
        commentContentLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START,
        columnSpacing + if (generalData.subComment) columnSpacing else 0
      )
      it.connect(commentContentLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, columnSpacing)
      it.connect(commentContentLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, columnSpacing)
      it.connect(commentContentLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, columnSpacing)
      it.constrainWidth(commentContentLayout.id, 0)
      it.constrainHeight(commentContentLayout.id, ConstraintSet.WRAP_CONTENT)
    }.applyTo(this)
  }

  // Vertical line to the left of a reply, spanning the reply's height
  private fun createSubCommentLine(commentContentLayout: LineContainerLayout) {
    // A height of 0 between the content's top and bottom makes the line as tall as the content.
    // Centring with bias 0.5 between the parent start and the content start places it in the
    // middle of the indent.
    val lineContainer = LineContainerLayout()
    lineContainer.setBackgroundColor(Color.parseColor("#DEDEDE"))
    this@CommentViewItem.addView(lineContainer)

    ConstraintSet().also {
      it.clone(this)

      it.connect(lineContainer.id, ConstraintSet.TOP, commentContentLayout.id, ConstraintSet.TOP)
      it.connect(lineContainer.id, ConstraintSet.BOTTOM, commentContentLayout.id, ConstraintSet.BOTTOM)
      it.constrainWidth(lineContainer.id, scaled(2))
      it.constrainHeight(lineContainer.id, 0)
      it.center(lineContainer.id, ConstraintSet.PARENT_ID, ConstraintSet.START, 0, commentContentLayout.id, ConstraintSet.START, 0, 0.5f)
    }.applyTo(this)
  }

  /**
   * Called at build time and after each toggle. INVISIBLE, unlike GONE, keeps the button's space
   * in the bar when there are no replies. Expanded flips the arrow with scaleY -1, and the label
   * shows the flattened count, for example hide text with "(3)".
   */
  fun updateSubComments() {
    val noSubComments = comment.flatten().isEmpty()

    val subCommentButtonContainer = subCommentIcon?.parent as? LineContainerLayout
    subCommentButtonContainer?.visibility = if (noSubComments) View.INVISIBLE else View.VISIBLE

    subCommentIcon?.scaleY = if (generalData.expanded) -1f else 1f
    subCommentCounter?.text = if (generalData.expanded) "${
      getString("comments_hide_sub_comments")
    } (${comment.flatten().size})" else "${getString("comments_show_sub_comments")} (${comment.flatten().size})"

    // Only top-level rows that are collapsed draw the bottom divider. Replies and expanded rows
    // have it removed, so no divider separates a comment from its replies.
    val subCommentsOrExpanded = generalData.subComment || generalData.expanded
    if (!subCommentsOrExpanded) addBottomLine(Color.parseColor("#DEDEDE"))
    else removeBottomline()

    // Runs last, so a reply's button stays hidden even when it has sub-comments.
    if (generalData.subComment) subCommentButtonContainer?.visibility = View.INVISIBLE
  }
}
