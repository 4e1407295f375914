package app.evsator

import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonElement

@Serializable(with = CommentSerializer::class)
class Comment(
	val text: String = "",
	val author: String = "",
	val authorName: String = "",
	val authorId: String = "",
	var likes: Int? = null,
	val createdAt: String? = null,
	val depth: Int = 0,
	val parentId: String? = null,
    override var isLiked: Boolean = false,
	val isDeleted: Boolean = false,
	val isVisible: Boolean = true,
	val subComments: List<Comment>,
	val replyCount: Int = 0,
	val title: String = "",
	val source: ItemCollection? = null,
	val avatar: String? = null,
	val url: String? = null,
    val extras: JsonElement? = null,
	var parentTitle: String? = null,
	var isPinned: Boolean = false
) : BaseItem() {
	/**
	 * CommentSerializer's constructor, in its element order: bit i of [seen] says element i was
	 * read, the others keep the primary constructor's defaults; subComments is required.
	 */
	constructor(
		seen: Int, isFree: Boolean, text: String?, author: String?, authorName: String?, authorId: String?,
		likes: Int?, createdAt: String?, depth: Int, parentId: String?, isLiked: Boolean, isDeleted: Boolean,
		isVisible: Boolean, subComments: List<Comment>?, replyCount: Int, title: String?, source: ItemCollection?,
		avatar: String?, url: String?, extras: JsonElement?, parentTitle: String?, isPinned: Boolean
	) : this(
		if ((seen and 0x2) == 0) "" else text!!,
		if ((seen and 0x4) == 0) "" else author!!,
		if ((seen and 0x8) == 0) "" else authorName!!,
		if ((seen and 0x10) == 0) "" else authorId!!,
		likes, createdAt, depth, parentId, isLiked, isDeleted,
		if ((seen and 0x800) == 0) true else isVisible,
		if ((seen and 0x1000) == 0) throw MissingFieldException("subComments", "app.EvsaTor.Comment") else subComments!!,
		replyCount,
		if ((seen and 0x4000) == 0) "" else title!!,
		source, avatar, url, extras, parentTitle, isPinned
	) {
		if ((seen and 1) != 0) this.isFree = isFree
	}

	/**
	 * The key is the comment text, so two comments with equal text share a key.
	 */
	override val id: String get() {
		return text
	}

	/**
	 * Liked comments count as skippable.
	 */
	fun isSkippable(): Boolean {
		return isLiked
	}

	/**
	 * Missing likes score as 0, the same as the minimum.
	 */
	fun getMaxScore(): Int {
		return likes ?: 0
	}

	fun getMinScore(): Int {
		return 0
	}

	private val replyTree by lazy {
		flatten()
	}

	/**
	 * What a pinned comment is about (a phrase, a book, a post, a test, an audiopuzzle...), read from its url
	 * and extras on first use; null for other comments. SwitchFunction kind 19 builds it.
	 */
	val parentEntity: Lazy<CommentParentEntity?> = lazy {
		app.dispatch.SwitchFunction(19, this).invoke() as CommentParentEntity?
	}

	/**
	 * Holds only descendants, never this comment. Each call also overwrites parentTitle on every
	 * reply.
	 */
	fun flatten(): ArrayList<Comment> {
		val flatList = arrayListOf<Comment>()
		flattenInto(flatList, this)
		return flatList
	}

	companion object {
		/** The serializers CommentSerializer reads by element index; only subComments (12) has one. */
		@JvmField
		val serializerLazies: Array<Lazy<Any?>> = Array(21) { index ->
			if (index == 12) lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(CommentSerializer) } else lazyOf(null)
		}

		// Depth-first walk; each reply remembers the title of the comment it answers.
		fun flattenInto(flatList: ArrayList<Comment>, comment: Comment) {
			comment.subComments.forEach { sub ->
				sub.parentTitle = comment.title
				flatList.add(sub)
				flattenInto(flatList, sub)
			}
		}
	}
}
