package app.evsator

/**
 * A dialog in the catalogue, read and written by DialogPreviewSerializer as
 * "app.EvsaTor.DialogPreview". Only isFree goes to the constructor; the serializer sets the rest.
 */
class DialogPreview(seen: Int, isFree: Boolean) : BaseItem(seen, isFree) {
    override var id: String = ""
    var name: String = ""
    var title: String = ""
    var thumbnailUrl: String? = null
    var properties: Properties? = null
    override var isLiked: Boolean = false
    override var numLikes: Int = 0
    var progress: Progress? = null
    var difficulty: Int = 1
    var commentsCount: Int = 0
    var hasVariants: Boolean = false
    var titleRu: String = ""

    override val type: BookType
        get() = BookType.DIALOG

    /** Truncates toward zero; no progress gives 0. */
    override val progressPercent: Int
        get() = progress?.progressPercent?.toInt() ?: 0

    /** Serialized by ProgressSerializer3 as "app.EvsaTor.DialogPreview.Progress". */
    class Progress {
        var progressPercent: Float = 0f
    }

    /** Serialized by DialogPreviewPropertiesSerializer: duration in seconds and the phrase count. */
    class Properties {
        var duration: Float = 0f
        var phrasesCount: String = "0"
    }
}
