/*
 * Packs many small callbacks into one Function1 class: each instance holds up to three captured
 * values and a case number, and invoke casts those values and its single argument to the types
 * that case expects. Most cases take a server response (StringState), parse its JSON body, and
 * pass the result or a failure to one of the captured callbacks. Other cases fill a ConstraintSet,
 * move a file, or filter cached downloads. Cases 11 and 24 count calls and fire only once enough
 * results have arrived, so one instance can be shared across parallel requests.
 */
package app.dispatch

import androidx.compose.foundation.lazy.layout.zzv
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.BaseFeedLoader
import evsator.BaseFragmentLambda
import app.evsator.BaseItem
import app.evsator.Book
import app.evsator.Book2
import app.evsator.ContentType
import app.evsator.DownloadsResult
import app.billing.CacheManager
import app.evsator.CourseBlock
import app.evsator.EmailValidationResult
import app.evsator.PairedLists as ItemHolder
import app.evsator.CrosswordInfo as ItemValue
import app.evsator.CrosswordsRating
import app.evsator.LessonBookingRecord
import app.evsator.RatingType
import app.evsator.LevelTestHistory
import app.evsator.MentorScheduleApi
import app.evsator.PurchaseManager
import app.evsator.ResultCallback
import app.evsator.LevelTestType as TestType
import app.evsator.UserProfileManager
import app.evsator.VideoPiece
import app.EvsaTor.DictionaryRepository
import app.EvsaTor.TeacherCourseBlock
import app.EvsaTor.TeacherCoursePreviewInfo
import app.layouts.LineContainerLayout
import app.layouts.PhraseMasterLayout
import app.layouts.PlayerControlsView
import app.billing.PurchaseResultHandler
import app.billing.ResultHandler as FileMoveCallback
import app.billing.JsonCodec
import app.billing.StringState
import app.billing.ImageCacheType
import app.billing.UserTracking
import player.PlayerHolder
import app.common.AnswerSender
import java.io.File
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import localization.Strings
import app.api.ApiClient
import app.ui.util.AbstractDecoder
import tasks.ContextHolder
import app.dispatch.LambdaDispatcher2 as ActionHandler
import app.callbacks2.AppTypography

// Shared callback: caseIndex selects how the captured values and the argument are used.
class CaseHandler : Function1<Any?, Any?> {

  /**
   * Values 0 to 28 have their own branches. Any other value does nothing.
   */
  val caseIndex: Int

  /**
   * The meaning of the three captured values depends entirely on caseIndex. If the types do not
   * match what that case casts to, invoke throws ClassCastException.
   */
  val capturedFirst: Any?

  val capturedSecond: Any?

  val capturedThird: Any?

  constructor(book: Book, fileName: String, key: String) {
    // This constructor always builds the case 9 handler, which sends a loaded book file on success
    // or reports a load failure.
    this.caseIndex = 9
    this.capturedFirst = book
    this.capturedSecond = fileName
    this.capturedThird = key
  }

  /**
   * The general constructor for every other case. The caller must pass captures in the order and
   * types that the chosen case casts them to.
   */
  constructor(first: Any?, second: Any?, third: Any?, caseIndex: Int) {
    this.caseIndex = caseIndex
    this.capturedFirst = first
    this.capturedSecond = second
    this.capturedThird = third
  }

  /**
   * The body of case 28. It wraps the response, repository, string and callback into one
   * ContextHolder and hands it to AnswerSender. The final 7 is passed through unchanged.
   */
  private fun sendWordsResponse(p1: Any?): Any? {
    val dictionaryRepository = capturedFirst as DictionaryRepository
    val string = capturedSecond as String
    val callback = capturedThird as ResultCallback
    val response = p1 as StringState
    AnswerSender.invoke(ContextHolder(response, dictionaryRepository, string, callback, null, 7))
    return Unit
  }

  /**
   * Every path returns Unit. Early returns inside a case only skip that case's failure handling.
   */
  override fun invoke(p1: Any?): Any? {
    when (caseIndex) {
      2 -> {
        val playerControls = capturedFirst as PlayerControlsView
        val listItems = capturedSecond as ArrayList<*>
        val listView = capturedThird as LineContainerLayout
        val param = p1 as ConstraintSet
        // In ConstraintSet, side 6 is START, 7 is END, 0 is the parent id and -2 is WRAP_CONTENT.
        // The icon is pinned to the parent start and wraps its content.
        param.connect(playerControls.iconView!!.id, 6, 0, 6, AppTypography.getSpacingLarge())
        param.centerVertically(playerControls.iconView!!.id, 0)
        param.constrainWidth(playerControls.iconView!!.id, -2)
        param.constrainHeight(playerControls.iconView!!.id, -2)
        // The title's start margin is scaled 80 in the large variant and 54 otherwise. Width 0
        // (MATCH_CONSTRAINT) lets it stretch up to the action view.
        param.connect(playerControls.titleView!!.id, 6, 0, 6, AppTypography.scaled(if (playerControls.large) 80 else 54))
        param.connect(playerControls.titleView!!.id, 7, playerControls.actionView!!.id, 6, AppTypography.scaled(6))
        param.constrainWidth(playerControls.titleView!!.id, 0)
        param.centerVertically(playerControls.titleView!!.id, 0)
        param.centerVertically(playerControls.actionView!!.id, 0)
        // With list items, the row ends in the order action, list, parent edge. With none, the
        // action view attaches straight to the parent end, so an empty list view takes up no
        // space.
        if (!listItems.isEmpty()) {
          param.connect(playerControls.actionView!!.id, 7, listView.id, 6, AppTypography.scaled(10))
          param.connect(listView.id, 7, 0, 7, AppTypography.scaled(10))
          param.centerVertically(listView.id, 0)
        } else {
          param.connect(playerControls.actionView!!.id, 7, 0, 7, AppTypography.scaled(10))
        }
      }
      3 -> {
        val phraseMasterLayout = capturedFirst as PhraseMasterLayout
        val lineContainerLayout = capturedSecond as LineContainerLayout
        var chainIds = capturedThird as IntArray
        val param = p1 as ConstraintSet
        // In landscape the buttons form a horizontal packed chain (style 2), and each button gets
        // width 0 so the chain sizes it. In portrait they form a vertical spread chain (style 0).
        if (AppTypography.isLandscape) {
          param.connect(phraseMasterLayout.autoLevelLayout.id, 6, 0, 6)
          param.connect(phraseMasterLayout.autoLevelLayout.id, 7, 0, 7)
          param.setHorizontalBias(phraseMasterLayout.autoLevelLayout.id, 0.0f)
          param.constrainWidth(phraseMasterLayout.autoLevelLayout.id, 0)
          param.constrainPercentWidth(phraseMasterLayout.autoLevelLayout.id, 0.0f)
          param.createHorizontalChain(lineContainerLayout.id, 1, lineContainerLayout.id, 2, chainIds, null, 2)
          for (button in phraseMasterLayout.buttons) {
            param.constrainWidth((button.first as LineContainerLayout).id, 0)
          }
        } else {
          param.connect(phraseMasterLayout.autoLevelLayout.id, 3, 0, 3)
          param.connect(phraseMasterLayout.autoLevelLayout.id, 4, 0, 4)
          param.setVerticalBias(phraseMasterLayout.autoLevelLayout.id, 1.0f)
          param.constrainHeight(phraseMasterLayout.autoLevelLayout.id, 0)
          param.constrainPercentHeight(phraseMasterLayout.autoLevelLayout.id, 0.0f)
          // The ids are reversed for the vertical chain, so the first id in the array ends up at
          // the bottom.
          chainIds = chainIds.reversedArray()
          param.createVerticalChain(lineContainerLayout.id, 3, lineContainerLayout.id, 4, chainIds, null, 0)
          for (button in phraseMasterLayout.buttons) {
            param.constrainHeight((button.first as LineContainerLayout).id, 0)
          }
        }
      }
      5 -> {
        val targetPath = capturedFirst as String
        val file = capturedSecond as File
        val callback = capturedThird as FileMoveCallback
        // The file is moved only when the argument is true and nothing already exists at the
        // target path. renameTo returns false on failure, so the callback gets false in every case
        // where the move did not happen.
        val renamed = if (p1 as Boolean) {
          val target = File(targetPath)
          !target.exists() && file.renameTo(target)
        } else {
          false
        }
        callback.invoke(renamed)
      }
      8 -> {
        val feedLoader = capturedFirst as BaseFeedLoader
        val onLoaded = capturedSecond as () -> Any?
        val serializer = capturedThird as KSerializer<*>
        val list = p1 as List<String>
        val decoded = ArrayList<Any>()
        // Strings that decode to null are dropped. If three strings come in and one fails, the
        // loader's items are replaced with two.
        for (string in list) {
          val item = JsonCodec.decodeFromJson(string, serializer)
          if (item != null) {
            decoded.add(item)
          }
        }
        BaseFeedLoader.replaceItems(feedLoader.items, decoded)
        // onLoaded runs only after the items have been replaced.
        onLoaded.invoke()
      }
      9 -> {
        val book = capturedFirst as Book
        val fileName = capturedSecond as String
            val key = capturedThird as String
        val response = p1 as StringState
        // On success the book, response, file name and key go to AnswerSender. Otherwise
        // Book.handleLoadFailure is given the book and key.
        if (response.isSuccessful) {
          AnswerSender.invoke(ContextHolder(book, response, fileName, key, null))
        } else {
          Book.handleLoadFailure(book, key)
        }
      }
      10 -> {
        // The crosswords rating of one period; the user's own row is added where the list lacks it.
        val onList = capturedFirst as (Any?) -> Unit
        val ratingPeriod = capturedSecond as RatingType
        val onFailed = capturedThird as () -> Unit
        val response = p1 as StringState
        // Any failed response, non-object body, missing "rating" object or failed decode leaves
        // periods null and ends in onFailed.
        val rating = (if (response.isSuccessful) JsonCodec.parseJsonObject(response.body) as? JsonObject else null)?.get("rating") as? JsonObject
        val periods = rating?.let { JsonCodec.decodeFromJson(it.toString(), CrosswordsRating.Periods.serializer()) }
        if (periods == null) {
          onFailed.invoke()
          return Unit
        }
        val entries = ArrayList<CrosswordsRating.UserRating>()
        val ratingItem = when (ratingPeriod) {
          RatingType.TODAY -> periods.infoRowRatingToday.also { entries.addAll(periods.today) }
          RatingType.WEEK -> periods.infoRowRatingWeek.also { entries.addAll(periods.week) }
          RatingType.MONTH -> periods.infoRowRatingMonth.also { entries.addAll(periods.month) }
        }
        // A position past the end appends; otherwise the row is inserted there.
        if (entries.firstOrNull { it.userId == ratingItem.userId } == null) {
          val entry = CrosswordsRating.UserRating()
          entry.userId = ratingItem.userId
          entry.sumPoints = ratingItem.sumPoints
          entry.sumCompleteWords = ratingItem.sumCompleteWords
          entry.name = ratingItem.name
          // For example, with 3 entries a rownum of 5 appends the row at index 3, while a rownum
          // of 1 inserts it at index 1 and moves the old rows down.
          if (ratingItem.rownum >= entries.size) entries.add(entry) else entries.add(ratingItem.rownum, entry)
        }
        onList.invoke(entries)
      }
      11 -> {
        val itemHolder = capturedFirst as ItemHolder
        val list = capturedSecond as List<*>
        val onValue = capturedThird as (Any?) -> Unit
        // Every call adds one value. With a list of 3 the callback fires on the third call, fires
        // again on any later call, and fires on the very first call when the list is empty.
        itemHolder.values.add(p1 as ItemValue)
        if (itemHolder.values.size >= list.size) {
          onValue.invoke(itemHolder)
        }
      }
      12 -> {
        val contentType = capturedFirst as ContentType
        val onList = capturedSecond as (Any?) -> Unit
        val serializer = capturedThird as KSerializer<*>
        val list = p1 as List<String>
        val downloaded = ArrayList<BaseItem>()
        for (string in list) {
          // Each decoded item is kept only if it has a file name and its content is in the cache
          // type that matches the content type's ordinal.
          val item = JsonCodec.decodeFromJson(string, serializer) as BaseItem?
          val fileName = item?.getFileName()
          val kept: BaseItem? = if (item == null || fileName == null) {
            null
          } else {
            when (contentType.ordinal) {
              // Ordinal 0 never keeps an item, so that content type always yields an empty result.
              0 -> null
              1 -> if (CacheManager.isCached(fileName, ImageCacheType.VIDEOPUZZLE_VIDEO)) item else null
              2 -> if (CacheManager.isCached(fileName, ImageCacheType.EXERCISE_VIDEO)) item else null
              3 -> if (CacheManager.isCached(fileName, ImageCacheType.TRANSLATE_DATA)) item else null
              4 -> {
                // Items that are not Book2 are dropped. For a Book2, the book info cached under
                // its id is decoded to find its audio files.
                val book2 = item as? Book2
                if (book2 != null) {
                  val bookSerializer = Book.serializer()
                  val book = JsonCodec.decodeFromJson(
                          CacheManager.read(book2.id, ImageCacheType.BOOK_INFO),
                          bookSerializer
                  ) as Book?
                  // A book counts only when every one of its files is cached
                  val cachedStates: Collection<Boolean> = book?.bookAudios?.map {
                    CacheManager.isCached(it.cacheId, it.type)
                  } ?: emptyList()
                  // Example: 2 of 3 audios cached drops the book, and a book with no audios is
                  // dropped as well.
                  if (cachedStates.isNotEmpty() && cachedStates.all { it }) book2 else null
                } else {
                  null
                }
              }
              5 -> if (CacheManager.isCached(fileName, ImageCacheType.PODCAST_AUDIO)) item else null
              else -> throw NoWhenBranchMatchedException()
            }
          }
          if (kept != null) {
            downloaded.add(kept)
          }
        }
        // The content type is returned with the list, so the receiver knows which kind of item the
        // list holds.
        onList.invoke(DownloadsResult(downloaded, contentType))
      }
      13 -> {
        val purchaseManager = capturedFirst as PurchaseManager
        val productId = capturedSecond as String
        val onComplete = capturedThird as PurchaseResultHandler
        val response = p1 as StringState
        if (response.isSuccessful) {
          val root = JsonCodec.parseJsonObject(response.body) as? JsonObject
          if (root != null) {
            val errors = root["errors"]
            // Success means a successful response whose body is a JSON object with "errors" absent
            // or null.
            if (errors == null || errors == JsonNull) {
              // The pending purchase is told about the product and then cleared, so a later
              // response cannot complete it a second time.
              purchaseManager.pendingPurchase?.onSuccess(productId)
              purchaseManager.pendingPurchase = null
              onComplete.invoke()
              return Unit
            }
          }
        }
        // Any other outcome reports the localized "buy_error0" message and leaves the pending
        // purchase in place.
        purchaseManager.notifyError(Strings.get("buy_error0"))
      }
      17 -> {
        val mentorScheduleApi = capturedFirst as MentorScheduleApi
        val onComplete = capturedSecond as () -> Unit
        val onList = capturedThird as (Any?) -> Unit
        val response = p1 as StringState
        // The plan type is set before the body is read, whatever the response held.
        AbstractDecoder.getConfig().userInfo.planType = "level_course"
        val recordsSerializer = ListSerializer(LessonBookingRecord.Companion.serializer())
        // The body is decoded without checking isSuccessful, so on failure records may be null
        // when handed on.
        val records = JsonCodec.decodeFromJson(response.body, recordsSerializer) as List<*>?
        val coursesCallback = zzv(mentorScheduleApi, records, onComplete, onList, 15)
        // A second request to "/courses" follows. The decoded records and both captured callbacks
        // go with it, so this case's result is only delivered after that request.
        ApiClient(7).request(BaseFragmentLambda(coursesCallback, onComplete, 15), "/courses")
      }
      19 -> {
        val next = capturedFirst as CaseHandler
        val piece = capturedSecond as VideoPiece
        val onEmpty = capturedThird as ActionHandler
        val path = p1 as String
        // A non-empty path passes the captured piece (not the path) to the next handler. An empty
        // path calls onEmpty instead.
        if (path.length > 0) {
          next.invoke(piece)
        } else {
          onEmpty.invoke()
        }
      }
      21 -> {
        val onList = capturedFirst as (Any?) -> Unit
        val onFailed = capturedSecond as () -> Unit
        val previewInfo = capturedThird as TeacherCoursePreviewInfo
        val response = p1 as StringState
        if (response.isSuccessful) {
          val blocks = JsonCodec.decodeFromJson(
                  response.body,
                  ListSerializer(CourseBlock.serializer())
          ) as List<CourseBlock>?
          if (blocks != null) {
            // The preview info is set on every block before any lessons are collected.
            for (block in blocks) {
              block.previewInfo = previewInfo
            }
            val lessons = ArrayList<TeacherCourseBlock.Lesson>()
            for (block in blocks) {
              lessons.addAll(block.markLessonsAvailable())
            }
            // Link every lesson to its neighbours and, for flagged lessons, to the previous flagged one
            lessons.forEachIndexed { index, lesson ->
              if (lesson.isFlagged()) {
                lesson.previousFlaggedLesson = lessons.subList(0, index).lastOrNull { it.isFlagged() }
              }
              lesson.previousLesson = lessons.getOrNull(index - 1)
              lesson.nextLesson = lessons.getOrNull(index + 1)
            }
            onList.invoke(blocks)
            return Unit
          }
        }
        // Reached when the request failed or the blocks could not be decoded.
        onFailed.invoke()
      }
      24 -> {
        val histories = capturedFirst as ArrayList<LevelTestHistory>
        val testType = capturedSecond as TestType
        val onComplete = capturedThird as (Any?) -> Unit
        val response = p1 as StringState
        var history: LevelTestHistory? = null
        if (response.isSuccessful) {
          val root = JsonCodec.parseJsonObject(response.body) as? JsonObject
          if (root != null) {
            // A history counts only when both an integer "level" and a "done_at" string are
            // present. The date is rewritten from year-first with time to day.month.year.
            val level = root["level"]?.jsonPrimitive?.intOrNull
            val doneAt = root["done_at"]?.jsonPrimitive?.contentOrNull
            if (level != null && doneAt != null) {
              history = LevelTestHistory(testType, level, PlayerHolder.convertDateFormat(doneAt, "yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy"))
            }
          }
        }
        // Every response adds exactly one entry, using an empty history on failure. The callback
        // fires once the count reaches the number of test types.
        histories.add(history ?: LevelTestHistory(testType, null, null))
        if (histories.size >= TestType.values().size) {
          onComplete.invoke(histories)
        }
      }
      26 -> {
        val userProfileManager = capturedFirst as UserProfileManager
        val string = capturedSecond as String
        val onObject = capturedThird as (Any?) -> Unit
        val response = p1 as StringState
        if (response.isSuccessful) {
          // On success the new email is stored locally before tracking properties are refreshed. A
          // null result tells the caller the change succeeded.
          userProfileManager.userInfo.email = string
          UserTracking.updateUserProperties(null, null, null)
          onObject.invoke(null)
        } else {
          val result = JsonCodec.getErrorMessage(response.body)
          // Only two exact server messages map to specific results. Any other error text,
          // including a body with no message, is reported as NO_CONNECTION.
          if (result == "Такой емейл уже занят") {
            onObject.invoke(EmailValidationResult.RESERVED_EMAIL)
          } else if (result == "Указан неверный пароль!") {
            onObject.invoke(EmailValidationResult.INCORRECT_OLD_PASSWORD)
          } else {
            onObject.invoke(EmailValidationResult.NO_CONNECTION)
          }
        }
      }
      // Case 28 is delegated to sendWordsResponse.
      28 -> return sendWordsResponse(p1)
    }
    // Any case number without a branch falls through to here and does nothing.
    return Unit
  }
}

/**
 * Success is read straight from the state's value flag. The body is parsed separately in each
 * case.
 */
private val StringState.isSuccessful: Boolean get() = value
