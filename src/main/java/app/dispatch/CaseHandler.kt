package app.dispatch

import app.actions.DispatchFunction
import android.content.Context
import android.os.Build
import android.view.View
import androidx.compose.foundation.lazy.layout.zzv
import androidx.compose.runtime.MutableFloatState
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.Insets
import app.evsator.BaseFeedLoader
import evsator.BaseFragmentLambda
import app.evsator.BaseItem
import app.evsator.Book
import app.evsator.Book2
import evsator.CacheFlags
import app.evsator.CourseBlock
import app.evsator.DefaultTimestamp
import app.evsator.DownloadsResult
import app.evsator.EmailValidationResult
import app.evsator.ExperienceLevel
import app.evsator.PairedLists as ItemHolder
import app.evsator.CrosswordInfo as ItemValue
import app.evsator.LessonBookingRecord
import app.evsator.LessonPlan
import app.evsator.LevelTestHistory
import app.evsator.MentorScheduleApi
import app.evsator.PlatformType
import app.evsator.ProductType
import evsator.ProgressCallback
import app.evsator.PurchaseAction
import app.evsator.PurchaseManager
import evsator.RatingEntry
import evsator.RatingItem
import evsator.RatingPeriod
import evsator.ResendDelay
import app.evsator.ResultCallback
import app.evsator.ContentType as ResultSet
import app.evsator.ServerClock
import app.evsator.StringValuesImpl
import evsator.TestCountsCallback
import app.evsator.TestPreview
import app.evsator.TestPreviewInfo
import evsator.TestProgress
import app.evsator.TestResult
import app.evsator.LevelTestType as TestType
import app.evsator.UserProfileManager
import app.evsator.VideoPiece
import app.EvsaTor.DictionaryRepository
import app.EvsaTor.TeacherCourseBlock
import app.EvsaTor.TeacherCoursePreviewInfo
import app.EvsaTor.TeacherLesson
import app.fragments.courses.teacher.video.TeacherLessonVideoFragment
import app.fragments.profile.settings.NotificationsSettingsFragment
import app.layouts.AnchorConfig
import app.layouts.LineContainerLayout
import app.layouts.PhraseMasterLayout
import app.layouts.PlayerControlsView
import auth.UserInfo
import app.clicks3.RegistrationFunction
import kotlin.Pair as JsonPair
import androidx.compose.runtime.internal.ComposableLambda
import content.ContentBuilder
import app.billing.CacheManager
import app.billing.PurchaseResultHandler as CompletionCallback
import app.callbacks2.AppTypography as DisplayConfig
import app.billing.ResultHandler as FileMoveCallback
import app.billing.JsonCodec
import app.billing.StringState as ResponseBody
import app.billing.ImageCacheType as ResultHandler
import app.billing.UserTracking
import player.PlayerHolder as DateUtils
import io.ktor.client.request.forms.FormBuilder
import io.ktor.client.request.forms.FormPart
import io.ktor.http.HttpHeaders as HeaderNames
import io.ktor.http.HeadersBuilder
import io.ktor.http.Headers as HeadersFactory
import app.common.AnswerSender
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import localization.Strings
import menu.ListBuilder
import menu.ListEntry
import menuitems.ConstraintGroup
import menuitems.ItemBase
import menuitems.ItemFooter
import menuitems.ItemHeader
import menuitems.ItemWithCount
import app.api.ApiClient
import app.ui.util.AbstractDecoder as AppState
import tasks.ContextHolder
import app.dispatch.LambdaDispatcher2 as ActionHandler
import app.callbacks2.AppTypography

// Shared callback: caseIndex selects how the captured values and the argument are used.
class CaseHandler : Function1<Any?, Any?> {

  /**
   * Values 0 to 28 have their own branches. Any other value does nothing.
   */
  val caseIndex: Int

  val capturedFirst: Any?

  val capturedSecond: Any?

  val capturedThird: Any?

  constructor(book: Book, fileName: String, key: String) {
    // Always selects case 9, which reads book, file name and key in this order.
    this.caseIndex = 9
    val fileType = ResultHandler.NONE
    this.capturedFirst = book
    this.capturedSecond = fileName
    this.capturedThird = key
  }

  constructor(
    purchaseManager: PurchaseManager,
    productType: ProductType,
    flags: CacheFlags,
    onDone: Function0<*>
  ) {
    // Selects case 14, which reads product type, flags and a no-argument callback.
    this.caseIndex = 14
    this.capturedFirst = productType
    this.capturedSecond = flags
    this.capturedThird = onDone
  }

  /**
   * Captures must match the types the chosen case casts to. A mismatch throws ClassCastException
   * only when invoke runs.
   */
  constructor(first: Any?, second: Any?, third: Any?, caseIndex: Int) {
    this.caseIndex = caseIndex
    this.capturedFirst = first
    this.capturedSecond = second
    this.capturedThird = third
  }

  /**
   * Case 28 delegates here, with p1 as the response body.
   */
  private fun sendWordsResponse(p1: Any?): Any? {
    val dictionaryRepository = capturedFirst as DictionaryRepository
    val string = capturedSecond as String
    val callback = capturedThird as ResultCallback
    val response = p1 as ResponseBody
    AnswerSender.invoke(ContextHolder(response, dictionaryRepository, string, callback, null, 7))
    return Unit
  }

  /**
   * Each case casts p1 to the type it expects. Cases 4, 7 and 28 return their delegate's result;
   * all others return Unit.
   */
  override fun invoke(p1: Any?): Any? {
    when (caseIndex) {
      0 -> {
        val group = capturedFirst as ConstraintGroup
        val context = capturedSecond as Context
        val contentBuilder = capturedThird as ContentBuilder
        val builder = p1 as ListBuilder
        val items = group.items
        val size = (items as Collection<*>).size
        for (index in 0 until size) {
          val item = (items as List<*>)[index] as ItemBase
          if (item is ItemWithCount) {
            val label = LabelLambda(0, item)
            // An iconId of 0 means the item is added without an icon.
            val icon = if (item.iconId == 0) {
              null
            } else {
              androidx.compose.runtime.internal.composableLambdaInstance(-1930700965, true, IconLambda(0, item))
            }
            ListBuilder.addItem(builder, label, icon, ActionHandler(1, item, contentBuilder), 6)
          } else if (item is ItemHeader) {
            // Headers are added only on API 28 and above. Older devices still get counted items
            // and separators.
            if (Build.VERSION.SDK_INT >= 28) {
              Helpers.addHeaderItem(builder, context, item)
            }
          } else if (item is ItemFooter) {
            // A footer becomes a separator entry in the list.
            builder.items.add(ListEntry.SEPARATOR)
          }
        }
      }
      1 -> {
        val view = capturedFirst as View
        val anchorConfig = capturedSecond as AnchorConfig
        val margins = capturedThird as Insets
        val param = p1 as ConstraintSet
        // The old top constraint is cleared first so the previous top anchor does not survive the
        // reconnect.
        param.clear(view.id, 3)
        val id = view.id
        val anchorId = anchorConfig.anchorId
        // Side constants are ConstraintSet values (3 top, 4 bottom), and 0 is the parent. With an
        // anchor, the view's top goes to the anchor's bottom; without one, it goes to the parent's
        // top.
        param.connect(id, 3, anchorId ?: 0, if (anchorConfig.anchorId != null) 4 else 3, margins.top)
        param.setVerticalBias(view.id, 0.0f)
      }
      2 -> {
        val playerControls = capturedFirst as PlayerControlsView
        val listItems = capturedSecond as ArrayList<*>
        val listView = capturedThird as LineContainerLayout
        val param = p1 as ConstraintSet
        // Sides 6 and 7 are start and end, and target 0 is the parent.
        param.connect(playerControls.iconView!!.id, 6, 0, 6, AppTypography.getSpacingLarge())
        param.centerVertically(playerControls.iconView!!.id, 0)
        param.constrainWidth(playerControls.iconView!!.id, -2)
        param.constrainHeight(playerControls.iconView!!.id, -2)
        // The title's start inset is 80 scaled units for large controls and 54 otherwise.
        param.connect(playerControls.titleView!!.id, 6, 0, 6, AppTypography.scaled(if (playerControls.large) 80 else 54))
        param.connect(playerControls.titleView!!.id, 7, playerControls.actionView!!.id, 6, AppTypography.scaled(6))
        param.constrainWidth(playerControls.titleView!!.id, 0)
        param.centerVertically(playerControls.titleView!!.id, 0)
        param.centerVertically(playerControls.actionView!!.id, 0)
        // With list items, the list view sits between the action view and the parent end. Without
        // them, the action view is pinned to the parent end.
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
        // Landscape stretches autoLevelLayout between parent start and end. Portrait stretches it
        // between parent top and bottom.
        if (DisplayConfig.isLandscape) {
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
          val id_1: Int = lineContainerLayout.id
          val id_2: Int = lineContainerLayout.id
          // reversedArray returns a new array, so the portrait chain uses reversed order without
          // changing the captured array that landscape uses.
          chainIds = chainIds.reversedArray()
          param.createVerticalChain(id_1, 3, id_2, 4, chainIds, null, 0)
          for (button in phraseMasterLayout.buttons) {
            param.constrainHeight((button.first as LineContainerLayout).id, 0)
          }
        }
      }
      4 -> return TeacherLessonVideoFragment.createPlayer(
              capturedFirst as TeacherLessonVideoFragment,
              capturedSecond as TeacherLesson.Knowledge,
              capturedThird as MutableFloatState,
              p1 as Context
      )
      5 -> {
        val targetPath = capturedFirst as String
        val file = capturedSecond as File
        val callback = capturedThird as FileMoveCallback
        val renamed = if (p1 as Boolean) {
          val target = File(targetPath)
          // The existence check means an existing file at targetPath is never replaced. The
          // callback then gets false, as it does when p1 is false or renameTo fails.
          !target.exists() && file.renameTo(target)
        } else {
          false
        }
        callback.invoke(renamed)
      }
      6 -> {
        val list = capturedFirst as List<JsonPair<*, *>>
        val bytes = capturedSecond as ByteArray
        val disposition = capturedThird as String
        val form = p1 as FormBuilder
        for (field in list) {
          // Each pair's first and second must be Strings, or the cast throws.
          form.append(field.first as String, field.second as String)
        }
        val defaultHeaders = HeadersFactory.Companion
        val builder = HeadersBuilder(1)
        val unsafeHeaders = HeaderNames.UnsafeHeadersList
        // The attachment is sent as PNG under the part name "attachedFile" with the caller's
        // disposition.
        builder.append("Content-Type", "image/png")
        builder.append("Content-Disposition", disposition)
        val headers = builder.build()
        form.append(FormPart("attachedFile", bytes, headers))
      }
      7 -> return NotificationsSettingsFragment.onUpdateRequestResult(
              capturedFirst as List<*>,
              capturedSecond as NotificationsSettingsFragment,
              capturedThird as () -> Unit,
              p1 as Boolean
      )
      8 -> {
        val feedLoader = capturedFirst as BaseFeedLoader
        val onLoaded = capturedSecond as () -> Any?
        val serializer = capturedThird as KSerializer<*>
        val list = p1 as List<String>
        // Strings that decode to null are skipped rather than failing the whole list.
        val decoded = ArrayList<Any>()
        for (string in list) {
          val item = JsonCodec.decodeFromJson(string, serializer)
          if (item != null) {
            decoded.add(item)
          }
        }
        // Items are replaced even when nothing decoded, which leaves the loader empty.
        BaseFeedLoader.replaceItems(feedLoader.items, decoded)
        onLoaded.invoke()
      }
      9 -> {
        val book = capturedFirst as Book
        val fileName = capturedSecond as String
        val fileType = ResultHandler.NONE
        val key = capturedThird as String
        val response = p1 as ResponseBody
        // On failure only the key is reported back to the book.
        if (response.isSuccessful) {
          AnswerSender.invoke(ContextHolder(book, response, fileName, key, null))
        } else {
          Book.handleLoadFailure(book, key)
        }
      }
      10 -> {
        val onList = capturedFirst as (Any?) -> Unit
        val ratingPeriod = capturedSecond as RatingPeriod
        val onFailed = capturedThird as () -> Unit
        val response = p1 as ResponseBody
        if (response.isSuccessful) {
          val root = JsonCodec.parseJsonObject(response.body)?.jsonObject
          val rating = root?.get("rating")?.jsonObject
          if (rating != null) {
            val planSerializer = LessonPlan.serializer()
            val lessonPlan = JsonCodec.decodeFromJson(
                    JsonCodec.json.encodeToString(JsonObject.serializer(), rating),
                    planSerializer
            ) as LessonPlan?
            if (lessonPlan != null) {
              val entries = ArrayList<RatingEntry>()
              // Ordinals 0, 1 and 2 map to today, week and month. Any further RatingPeriod
              // constant throws NoWhenBranchMatchedException.
              val ratingItem: RatingItem = when (ratingPeriod.ordinal) {
                0 -> {
                  val row = lessonPlan.infoRowRatingToday
                  entries.addAll(lessonPlan.today)
                  row
                }
                1 -> {
                  val row = lessonPlan.infoRowRatingWeek
                  entries.addAll(lessonPlan.week)
                  row
                }
                2 -> {
                  val row = lessonPlan.infoRowRatingMonth
                  entries.addAll(lessonPlan.month)
                  row
                }
                else -> throw NoWhenBranchMatchedException()
              }
              val position = ratingItem.position
              val id = ratingItem.id
              // The user's own row is added only when the period's list lacks its id. A position
              // past the end appends; otherwise it inserts and shifts later entries. For example,
              // with 3 entries, position 5 appends at index 3 and position 1 inserts at index 1.
              if (entries.firstOrNull { it.id == id } == null) {
                val entry = RatingEntry()
                entry.id = id
                entry.score = ratingItem.score
                entry.rank = ratingItem.rank
                entry.name = ratingItem.name
                if (position >= entries.size) {
                  entries.add(entry)
                } else {
                  entries.add(position, entry)
                }
              }
              onList.invoke(entries)
              return Unit
            }
          }
        }
        // Reached on a failed request, a missing "rating" object, or a plan that does not decode.
        onFailed.invoke()
      }
      11 -> {
        val itemHolder = capturedFirst as ItemHolder
        val list = capturedSecond as List<*>
        val onValue = capturedThird as (Any?) -> Unit
        itemHolder.values.add(p1 as ItemValue)
        // The callback fires once as many values as list entries have arrived. For example, with a
        // list of 3 it fires on the third value, and each later value fires it again.
        if (itemHolder.values.size >= list.size) {
          onValue.invoke(itemHolder)
        }
      }
      12 -> {
        val resultSet = capturedFirst as ResultSet
        val onList1 = capturedSecond as (Any?) -> Unit
        val serializer = capturedThird as KSerializer<*>
        val list = p1 as List<String>
        val downloaded = ArrayList<BaseItem>()
        for (string in list) {
          val item = JsonCodec.decodeFromJson(string, serializer) as BaseItem?
          val fileName = item?.getFileName()
          val kept: BaseItem? = if (item == null || fileName == null) {
            null
          } else {
            // Ordinal 0 never keeps an item. Ordinals 1, 2, 3 and 5 keep an item only when its
            // file is cached under the matching type.
            when (resultSet.ordinal) {
              0 -> null
              1 -> if (CacheManager.isCached(fileName, ResultHandler.VIDEOPUZZLE_VIDEO)) item else null
              2 -> if (CacheManager.isCached(fileName, ResultHandler.EXERCISE_VIDEO)) item else null
              3 -> if (CacheManager.isCached(fileName, ResultHandler.TRANSLATE_DATA)) item else null
              4 -> {
                val book2 = item as? Book2
                if (book2 != null) {
                  val bookSerializer = Book.serializer()
                  val book = JsonCodec.decodeFromJson(
                          CacheManager.read(book2.bookId, ResultHandler.BOOK_INFO),
                          bookSerializer
                  ) as Book?
                  // A book counts only when every one of its files is cached
                  val cachedStates: Collection<Boolean> = book?.files?.map {
                    CacheManager.isCached(it.fileName, it.fileType)
                  } ?: emptyList()
                  // A book with no files, or whose stored info cannot be decoded, is not counted.
                  if (cachedStates.isNotEmpty() && cachedStates.all { it }) book2 else null
                } else {
                  null
                }
              }
              5 -> if (CacheManager.isCached(fileName, ResultHandler.PODCAST_AUDIO)) item else null
              else -> throw NoWhenBranchMatchedException()
            }
          }
          if (kept != null) {
            downloaded.add(kept)
          }
        }
        // The result is always delivered, even when it is empty.
        onList1.invoke(DownloadsResult(downloaded, resultSet))
      }
      13 -> {
        val purchaseManager = capturedFirst as PurchaseManager
        val productId = capturedSecond as String
        val onComplete = capturedThird as CompletionCallback
        val response = p1 as ResponseBody
        if (response.isSuccessful) {
          val root = JsonCodec.parseJsonObject(response.body) as? JsonObject
          if (root != null) {
            val errors = root["errors"]
            // Success means "errors" is absent or JSON null. Any other value, even an empty array,
            // falls through to the error message.
            if (errors == null || errors == JsonNull) {
              // The pending purchase is notified before it is cleared. Clearing it means a later
              // reply cannot notify it again.
              purchaseManager.pendingPurchase?.onSuccess(productId)
              purchaseManager.pendingPurchase = null
              onComplete.invoke()
              return Unit
            }
          }
        }
        // Every failure path shows the same purchase error.
        purchaseManager.notifyError(Strings.get("buy_error0"))
      }
      14 -> {
        val productType = capturedFirst as ProductType
        val flags = capturedSecond as CacheFlags
        val onDone = capturedThird as () -> Unit
        PurchaseManager.startPurchase(productType, PlatformType.DESKTOP, flags, onDone)
      }
      15 -> {
        val experienceLevel = capturedFirst as ExperienceLevel
        val userInfo = capturedSecond as UserInfo
        val onComplete = capturedThird as ActionHandler
        val response = p1 as ResponseBody
        if (response.isSuccessful) {
          val root = JsonCodec.parseJsonObject(response.body) as? JsonObject
          val courseId = root?.get("id")?.jsonPrimitive?.intOrNull
          val lessonNum = root?.get("lesson_num")?.jsonPrimitive?.intOrNull
          // Levels other than MORE_14 and LESS_14 leave userInfo unchanged. Missing fields store
          // null, and onComplete runs even on failure.
          if (experienceLevel == ExperienceLevel.MORE_14) {
            userInfo.seniorCourseId = courseId
            userInfo.seniorLessonNum = lessonNum
          } else if (experienceLevel == ExperienceLevel.LESS_14) {
            userInfo.juniorCourseId = courseId
            userInfo.juniorLessonNum = lessonNum
          }
        }
        onComplete.invoke()
      }
      16 -> {
        val defaultTimestamp = capturedFirst as DefaultTimestamp
        val onObject = capturedSecond as (Any?) -> Unit
        val onString = capturedThird as (Any?) -> Unit
        val response = p1 as ResponseBody
        if (response.isSuccessful) {
          val root = JsonCodec.parseJsonObject(response.body) as? JsonObject
          val nextCodeTs = root?.get("next_code_ts")?.jsonPrimitive?.longOrNull
          if (nextCodeTs != null) {
            defaultTimestamp.nextCodeTimestamp = nextCodeTs
            // The delay is clamped at zero once the timestamp has passed. For example, next 1030
            // and now 1000 give 30, while now 1040 gives 0.
            val delay = Math.max(0L, nextCodeTs - ServerClock.instance.now())
            onObject.invoke(ResendDelay(delay.toInt()))
            return Unit
          }
        }
        // Reached on failure or a missing "next_code_ts". A null error message is passed on as an
        // empty string.
        val message = JsonCodec.getErrorMessage(response.body)
        onString.invoke(message ?: "")
      }
      17 -> {
        val mentorScheduleApi = capturedFirst as MentorScheduleApi
        val onComplete = capturedSecond as ActionHandler
        val onList1 = capturedThird as (Any?) -> Unit
        val response = p1 as ResponseBody
        // The analytics source is set before the follow-up course request is sent.
        AppState.getConfig().userInfo.planType = "level_course"
        val recordsSerializer = ListSerializer(LessonBookingRecord.serializer())
        // A body that fails to decode gives null records, which are passed on as they are.
        val records = JsonCodec.decodeFromJson(response.body, recordsSerializer) as List<*>?
        val coursesCallback = zzv(mentorScheduleApi, records, onComplete, onList1, 15)
        ApiClient(7).request(BaseFragmentLambda(coursesCallback, onComplete, 15), "/courses")
      }
      18 -> {
        val intRef = capturedFirst as Ref.IntRef
        val list = capturedSecond as ArrayList<VideoPiece>
        val onProgress = capturedThird as ProgressCallback
        // The counter is bumped and the piece stored before onProgress runs, so the callback sees
        // the new state.
        intRef.element++
        list.add(p1 as VideoPiece)
        onProgress.invoke()
      }
      19 -> {
        val next = capturedFirst as CaseHandler
        val piece = capturedSecond as VideoPiece
        val onEmpty = capturedThird as ActionHandler
        val path = p1 as String
        // A non-empty path forwards the piece to the next handler. An empty path calls onEmpty
        // instead.
        if (path.length > 0) {
          next.invoke(piece)
        } else {
          onEmpty.invoke()
        }
      }
      20 -> {
        val stringValues = capturedFirst as StringValuesImpl
        val string = capturedSecond as String
        val onValue = capturedThird as (Any?) -> Unit
        // Only the reply for the pending key is delivered. Resetting the key afterwards ignores a
        // repeat reply for that key.
        if ((stringValues.pendingKey as String?) == string) {
          onValue.invoke(p1)
          stringValues.pendingKey = ""
        }
      }
      21 -> {
        val onList = capturedFirst as (Any?) -> Unit
        val onFailed = capturedSecond as () -> Unit
        val previewInfo = capturedThird as TeacherCoursePreviewInfo
        val response = p1 as ResponseBody
        if (response.isSuccessful) {
          val blocks = JsonCodec.decodeFromJson(
                  response.body,
                  ListSerializer(CourseBlock.serializer())
          ) as List<CourseBlock>?
          if (blocks != null) {
            // previewInfo is set on every block before lessons are collected, so lessons are
            // linked only after their blocks are complete.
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
                // Only flagged lessons get previousFlaggedLesson, taken from the lessons before
                // this index. A lesson with no earlier flagged lesson gets null, and non-flagged
                // lessons keep whatever value they had.
                lesson.previousFlaggedLesson = lessons.subList(0, index).lastOrNull { it.isFlagged() }
              }
              // getOrNull leaves the first lesson without a previous lesson and the last without a
              // next one.
              lesson.previousLesson = lessons.getOrNull(index - 1)
              lesson.nextLesson = lessons.getOrNull(index + 1)
            }
            onList.invoke(blocks)
            return Unit
          }
        }
        onFailed.invoke()
      }
      22 -> {
        val teacherCoursePreviewInfo = capturedFirst as TeacherCoursePreviewInfo
        val registrationFunction = capturedSecond as RegistrationFunction
        val dispatchFunction = capturedThird as DispatchFunction
        val response = p1 as ResponseBody
        if (response.isSuccessful) {
          teacherCoursePreviewInfo.isAdded = true
          registrationFunction.invoke(teacherCoursePreviewInfo.getCourse())
        } else {
          dispatchFunction.invoke()
        }
      }
      23 -> {
        val progressList = capturedFirst as ArrayList<TestProgress>
        val testType = capturedSecond as TestType
        val onComplete = capturedThird as TestCountsCallback
        val response = p1 as ResponseBody
        // A failed or unparsable reply still adds a placeholder, so the count can reach
        // completion.
        val root = if (response.isSuccessful) JsonCodec.parseJsonObject(response.body) as? JsonObject else null
        if (root != null) {
          val count = root["count"]?.jsonPrimitive?.intOrNull
          val level = root["level"]?.jsonPrimitive?.intOrNull
          progressList.add(TestProgress(testType, count, level))
        } else {
          progressList.add(TestProgress(testType, null, null))
        }
        // Completion fires once there is one entry per TestType. This relies on exactly one reply
        // per type.
        if (progressList.size >= TestType.values().size) {
          onComplete.invoke(progressList)
        }
      }
      24 -> {
        val histories = capturedFirst as ArrayList<LevelTestHistory>
        val testType = capturedSecond as TestType
        val onComplete = capturedThird as (Any?) -> Unit
        val response = p1 as ResponseBody
        var history: LevelTestHistory? = null
        if (response.isSuccessful) {
          val root = JsonCodec.parseJsonObject(response.body) as? JsonObject
          if (root != null) {
            val level = root["level"]?.jsonPrimitive?.intOrNull
            val doneAt = root["done_at"]?.jsonPrimitive?.contentOrNull
            if (level != null && doneAt != null) {
              // The date is converted from yyyy-MM-dd HH:mm:ss to dd.MM.yyyy. A history is built
              // only when both level and done_at are present.
              history = LevelTestHistory(testType, level, DateUtils.convertDateFormat(doneAt, "yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy"))
            }
          }
        }
        // A placeholder with null level and date keeps the per-type count complete.
        histories.add(history ?: LevelTestHistory(testType, null, null))
        if (histories.size >= TestType.values().size) {
          onComplete.invoke(histories)
        }
      }
      25 -> {
        val testPreviewInfo = capturedFirst as TestPreviewInfo
        val onResponse = capturedSecond as (Any?) -> Unit
        val onFailed = capturedThird as () -> Unit
        val response = p1 as ResponseBody
        if (response.isSuccessful) {
          val resultSerializer = TestResult.serializer()
          val testResult = JsonCodec.decodeFromJson(response.body, resultSerializer) as TestResult?
          if (testResult != null) {
            val report = testResult.report
            // The preview is matched by test id. The counter is updated only when the preview and
            // its counter exist, and a missing report gives completed false and score 0.
            val testPreview = testPreviewInfo.items.firstOrNull {
              (it as TestPreview).id == testResult.testId
            } as TestPreview?
            if (testPreview != null) {
              val counter = testPreview.counter
              if (counter != null) {
                counter.completed = report?.completed ?: false
              }
              if (counter != null) {
                counter.score = report?.score ?: 0
              }
            }
            // Listeners are notified even when no preview matched.
            testPreviewInfo.listener.onDataChanged()
            onResponse.invoke(testResult)
            return Unit
          }
        }
        onFailed.invoke()
      }
      26 -> {
        val userProfileManager = capturedFirst as UserProfileManager
        val string = capturedSecond as String
        val onObject = capturedThird as (Any?) -> Unit
        val response = p1 as ResponseBody
        if (response.isSuccessful) {
          userProfileManager.userInfo.email = string
          // Tracking is updated only after the new email is stored in the profile.
          UserTracking.updateUserProperties(null, null, null)
          onObject.invoke(null)
        } else {
          val result = JsonCodec.getErrorMessage(response.body)
          // Matching uses the exact server message text. Any other text, or a null message, maps
          // to UNKNOWN_ERROR.
          if (result == "Такой емейл уже занят") {
            onObject.invoke(EmailValidationResult.RESERVED_EMAIL)
          } else if (result == "Указан неверный пароль!") {
            onObject.invoke(EmailValidationResult.INCORRECT_OLD_PASSWORD)
          } else {
            onObject.invoke(EmailValidationResult.NO_CONNECTION)
          }
        }
      }
      27 -> {
        val dictionaryRepository = capturedFirst as DictionaryRepository
        val onResponse = capturedSecond as ActionHandler
        val string = capturedThird as String
        val response = p1 as ResponseBody
        if (response.isSuccessful) {
          val root = JsonCodec.parseJsonObject(response.body) as? JsonObject
          val success = root?.get("success")?.jsonArray
          val words = dictionaryRepository.words
          if (words != null) {
            val wordEntry = words.firstOrNull { it.key == string }
            if (wordEntry != null) {
              // The count grows by the size of the "success" array, or by 1 when the array is
              // absent. Three elements add 3. jsonArray throws if "success" is present but not an
              // array.
              wordEntry.count += success?.size ?: 1
            }
          }
          val phrases = dictionaryRepository.phrases
          if (phrases != null) {
            val phraseEntry = phrases.firstOrNull { it.key == string }
            if (phraseEntry != null) {
              phraseEntry.count += success?.size ?: 1
            }
          }
          dictionaryRepository.stateLock.notifyObservers()
        }
        // onResponse runs whether or not the request succeeded.
        onResponse.invoke()
      }
      28 -> return sendWordsResponse(p1)
    }
    return Unit
  }
}

private val ResponseBody.isSuccessful: Boolean get() = value
