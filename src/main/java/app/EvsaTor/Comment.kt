package app.evsator

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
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
	 * Holds only descendants, never this comment. Each call also overwrites parentTitle on every
	 * reply.
	 */
	fun flatten(): ArrayList<Comment> {
		val flatList = arrayListOf<Comment>()
		flattenInto(flatList, this)
		return flatList
	}

	companion object {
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
