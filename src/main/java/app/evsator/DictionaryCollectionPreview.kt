/*
 * Holds the catalogue fields of a collection together with user state such as a dictionary link,
 * progress and exam data. DictionaryCollectionPreviewSerializer fills it through the bitmask
 * constructor and writes it back, reading slug and title through getCollectionId and
 * getDisplayTitle. Helper methods derive an identifier, a title and access rights from several
 * fields with fallbacks. setExamId clears the training stats when the exam link is removed.
 */
package app.evsator

import app.ui.util.AbstractDecoder as AppState
import app.evsator.CollectionType
import app.evsator.CollectionNameFromPlan
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode

/**
 * Collection
 */
@Serializable(with = DictionaryCollectionPreviewSerializer::class)
class DictionaryCollectionPreview {
  /**
   * With Json alternative names enabled, either key id or collection_id fills this field.
   */
  @JvmField
  @JsonNames("id", "collection_id")
  var id: Int = 0

  @JvmField
  var slug: String? = null

  @JvmField
  @SerialName("title_ru")
  var titleRu: String = ""

  @JvmField
  var parent: String? = null

  @JvmField
  var count: Int = 0

  /**
   * cover is a val, so each constructor must assign it exactly once; the no-argument one sets it
   * to empty.
   */
  @JvmField
  val cover: String

  @JvmField
  @SerialName("redactor_set_id")
  var redactorSetId: Int? = null

  @JvmField
  var image: String? = null

  @JvmField
  @SerialName("is_free")
  var isFree: Int = 0

  @JvmField
  var title: String? = null

  @JvmField
  @SerialName("collection")
  var collection: CollectionNameFromPlan? = null

  @JvmField
  var type: CollectionType? = null

  @JvmField
  var parentTitle: String? = null

  // when collection available in user dictionary
  @JvmField
  var inDictionaryId: String? = null

  // user progress in this collection total training
  @JvmField
  var progress: Int = 0

  @JvmField
  var level: Level2? = null

  // last date of user training
  @JvmField
  var trainingLastDate: String = ""

  // Количество  тренировок
  @JvmField
  var trainingsCount: Int = 0

  @JvmField
  var examId: String? = null

  constructor() {
    cover = ""
  }

  /**
   * The serializer calls this constructor. Bit n of seen1 is set when element n was read; for
   * example, seen1 = 0x5 keeps id and titleRu and gives every other field the same default as the
   * no-argument constructor. Null titleRu, cover and trainingLastDate fall back to empty strings.
   */
  constructor(
    seen1: Int,
    id: Int,
    slug: String?,
    titleRu: String?,
    parent: String?,
    count: Int,
    cover: String?,
    redactorSetId: Int?,
    image: String?,
    isFree: Int,
    title: String?,
    collection: CollectionNameFromPlan?,
    type: CollectionType?,
    parentTitle: String?,
    inDictionaryId: String?,
    progress: Int,
    level: Level2?,
    trainingLastDate: String?,
    trainingsCount: Int,
    examId: String?,
  ) {
    this.id = if (seen1 and 0x00000001 == 0) 0 else id
    this.slug = if (seen1 and 0x00000002 == 0) null else slug
    this.titleRu = if (seen1 and 0x00000004 == 0) "" else titleRu ?: ""
    this.parent = if (seen1 and 0x00000008 == 0) null else parent
    this.count = if (seen1 and 0x00000010 == 0) 0 else count
    this.cover = if (seen1 and 0x00000020 == 0) "" else cover ?: ""
    this.redactorSetId = if (seen1 and 0x00000040 == 0) null else redactorSetId
    this.image = if (seen1 and 0x00000080 == 0) null else image
    this.isFree = if (seen1 and 0x00000100 == 0) 0 else isFree
    this.title = if (seen1 and 0x00000200 == 0) null else title
    this.collection = if (seen1 and 0x00000400 == 0) null else collection
    this.type = if (seen1 and 0x00000800 == 0) null else type
    this.parentTitle = if (seen1 and 0x00001000 == 0) null else parentTitle
    this.inDictionaryId = if (seen1 and 0x00002000 == 0) null else inDictionaryId
    this.progress = if (seen1 and 0x00004000 == 0) 0 else progress
    this.level = if (seen1 and 0x00008000 == 0) null else level
    this.trainingLastDate = if (seen1 and 0x00010000 == 0) "" else trainingLastDate ?: ""
    this.trainingsCount = if (seen1 and 0x00020000 == 0) 0 else trainingsCount
    this.examId = if (seen1 and 0x00040000 == 0) null else examId
  }

  fun getId(): Int {
    return id
  }

  /**
   * For example, id = 42 with a non-null collection and a null slug gives "42". When slug is set,
   * slug wins. With neither collection nor slug the result is null.
   */
  fun getCollectionId(): String? {
    // entries that carry a collection but no slug are identified by their numeric id
    if (collection != null && slug == null) {
      return id.toString()
    }
    return slug
  }

  /**
   * Falls back from titleRu to title, then to the collection name, then to empty. For example,
   * titleRu "", title null and collection name "Travel" gives "Travel". A non-empty titleRu always
   * wins, even when title is set.
   */
  fun getDisplayTitle(): String {
    var `val`: String = titleRu
    if (`val`.length == 0) `val` = title ?: collection?.name ?: ""
    return `val`
  }

  fun getParent(): String? {
    return parent
  }

  fun getRedactorSetId(): Int? {
    return redactorSetId
  }

  /**
   * Only isFree equal to exactly 1 counts as free, so 2 or any other non-zero value does not. The
   * premium check in the app config is tried first.
   */
  fun isAccessible(): Boolean {
    return AppState.getConfig().userInfo.isPremium() || isFree == 1
  }

  fun setInDictionaryId(inDictionaryId: String?) {
    this.inDictionaryId = inDictionaryId
  }

  fun hasInDictionaryId(): Boolean {
    return inDictionaryId != null
  }

  /**
   * Title-cases the first character of getDisplayTitle only when it is lowercase, so "verbs"
   * becomes "Verbs", "Verbs" stays as is, and an empty title returns empty.
   */
  fun getCapitalizedTitle(): String {
    var computeName: String = getDisplayTitle()
    if (computeName.length > 0) {
      computeName = StringBuilder().append(if (Character.isLowerCase(computeName[0])) computeName[0].titlecase() else computeName[0].toString()).append(computeName.substring(1)).toString()
    }
    return computeName
  }

  fun setParentTitle(parentTitle: String?) {
    this.parentTitle = parentTitle
  }

  fun getType(): CollectionType? {
    return type
  }

  fun setType(type: CollectionType?) {
    this.type = type
  }

  fun isRoot(): Boolean {
    return parent == null
  }

  fun getExamId(): String? {
    return examId
  }

  /**
   * Clearing the exam link with null also resets trainingLastDate and trainingsCount; a non-null
   * id keeps the existing stats.
   */
  fun setExamId(examId: String?) {
    if (examId == null) {
      trainingLastDate = ""
      trainingsCount = 0
    }
    this.examId = examId
  }

  fun hasExamId(): Boolean {
    return examId != null
  }

  companion object {
    /**
     * Slots line up with descriptor indices 0 to 18. Only slots 11 (type) and 15 (level) hold lazy
     * serializers, and the serializer dereferences those two with !!, so they must stay non-null
     * and keep their positions.
     */
    @JvmField
    val childSerializers: Array<Lazy<Any?>?> = arrayOf(null, null, null, null, null,
        null, null, null, null, null, null,
        lazy(LazyThreadSafetyMode.PUBLICATION, IndexedInitializer(26)), null,
        null, null, lazy(LazyThreadSafetyMode.PUBLICATION, IndexedInitializer(27)), null,
        null, null)
  }
}
