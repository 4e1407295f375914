/*
 * Runs one of many captured actions picked by caseIndex, each casting its three captured values
 * and the single argument p1 to types fixed for that case. The cases fill a list builder from a
 * constraint group, pin a view under an anchor in a ConstraintSet, build a multipart PNG upload,
 * start a purchase, and handle server responses. Most response cases share one shape: check
 * isSuccessful, parse the body with JsonCodec, update user, test, dictionary or timestamp state,
 * then call the captured success or failure callback. Cases 4 and 7 return a helper's result; all
 * others give Unit.
 */
package app.dispatch

import app.actions.DispatchFunction
import android.content.Context
import android.os.Build
import android.view.View
import androidx.compose.runtime.MutableFloatState
import app.layouts.Insets
import app.evsator.BaseItem
import app.evsator.Book2
import evsator.CacheFlags
import app.evsator.DefaultTimestamp
import app.evsator.DownloadsResult
import app.evsator.ExperienceLevel
import app.evsator.LessonPlan
import app.evsator.PlatformType
import app.evsator.ProductType
import evsator.ProgressCallback
import app.evsator.PurchaseAction
import evsator.RatingEntry
import evsator.RatingItem
import evsator.RatingPeriod
import evsator.ResendDelay
import app.evsator.ContentType as ResultSet
import app.evsator.ServerClock
import app.evsator.StringValuesImpl
import evsator.TestCountsCallback
import app.evsator.TestPreview
import app.evsator.TestPreviewInfo
import evsator.TestProgress
import app.evsator.TestResult
import app.EvsaTor.TeacherLesson
import app.fragments.courses.teacher.video.TeacherLessonVideoFragment
import app.fragments.profile.settings.NotificationsSettingsFragment
import app.layouts.AnchorConfig
import auth.UserInfo
import app.clicks3.RegistrationFunction
import kotlin.Pair as JsonPair
import androidx.compose.runtime.internal.ComposableLambda
import content.ContentBuilder
import app.billing.CacheManager
import io.ktor.client.request.forms.FormBuilder
import io.ktor.client.request.forms.FormPart
import io.ktor.http.HttpHeaders as HeaderNames
import io.ktor.http.HeadersBuilder
import io.ktor.http.Headers as HeadersFactory
import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import menu.ListBuilder
import menu.ListEntry
import menuitems.ConstraintGroup
import menuitems.ItemBase
import menuitems.ItemFooter
import menuitems.ItemHeader
import menuitems.ItemWithCount
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.PurchaseManager
import app.evsator.LevelTestType as TestType
import app.evsator.VideoPiece
import app.EvsaTor.DictionaryRepository
import app.EvsaTor.TeacherCoursePreviewInfo
import app.billing.JsonCodec
import app.billing.StringState as ResponseBody
import app.billing.ImageCacheType as ResultHandler
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import localization.Strings
import app.dispatch.LambdaDispatcher2 as ActionHandler

/**
 * Branches of CaseHandler that no app code creates (created kinds: 2, 3, 5, 8, 9, 10, 11, 12, 13, 17, 19, 21, 24, 26, 28; the constructor for kind 14 is called nowhere); kept aside, not built: see README.
 */
private class CaseHandlerLeftOut(val caseIndex: Int, val capturedFirst: Any?, val capturedSecond: Any?, val capturedThird: Any?) {

  /**
   * Captures product, flags and completion callback for case 14; the purchase manager argument is
   * not kept, since case 14 calls PurchaseManager directly.
   */
  constructor(
    purchaseManager: PurchaseManager,
    productType: ProductType,
    flags: CacheFlags,
    onDone: Function0<*>
  ) {
    this.caseIndex = 14
    this.capturedFirst = productType
    this.capturedSecond = flags
    this.capturedThird = onDone
  }


  /**
   * Each case casts p1 and the captured values to the types it expects, so a caseIndex paired with
   * the wrong values throws ClassCastException.
   */
  private fun leftOutKinds(p1: Any?): Any? {
    when (caseIndex) {
      // Walks the group's items in order: counted items become entries with a label, an optional
      // icon and an action handler, headers are added through Helpers only on API 28 and up,
      // footers become separators, and other item types are skipped.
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
            // An iconId of 0 means no icon, so no composable is built.
            val icon = if (item.iconId == 0) {
              null
            } else {
              androidx.compose.runtime.internal.composableLambdaInstance(-1930700965, true, IconLambda(0, item))
            }
            ListBuilder.addItem(builder, label, icon, ActionHandler(1, item, contentBuilder), 6)
          } else if (item is ItemHeader) {
            if (Build.VERSION.SDK_INT >= 28) {
              Helpers.addHeaderItem(builder, context, item)
            }
          } else if (item is ItemFooter) {
            builder.items.add(ListEntry.SEPARATOR)
          }
        }
      }
      // Re-anchors the view's top edge, with ConstraintSet.TOP being 3 and BOTTOM 4: the old top
      // constraint is cleared, then the top connects to the anchor's bottom when an anchor id is
      // set, or else to the parent's top (id 0), with the top inset as margin.
      1 -> {
        val view = capturedFirst as View
        val anchorConfig = capturedSecond as AnchorConfig
        val margins = capturedThird as Insets
        val param = p1 as ConstraintSet
        param.clear(view.id, 3)
        val id = view.id
        val anchorId = anchorConfig.anchorId
        param.connect(id, 3, anchorId ?: 0, if (anchorConfig.anchorId != null) 4 else 3, margins.top)
        // Bias 0 keeps the view at the top of its vertical constraints.
        param.setVerticalBias(view.id, 0.0f)
      }
      4 -> return TeacherLessonVideoFragment.createPlayer(
              capturedFirst as TeacherLessonVideoFragment,
              capturedSecond as TeacherLesson.Knowledge,
              capturedThird as MutableFloatState,
              p1 as Context
      )
      // Fills a multipart form: each captured pair becomes a text field, both halves cast to
      // String, then the bytes go in as the part named attachedFile, typed image/png with the
      // captured Content-Disposition.
      6 -> {
        val list = capturedFirst as List<JsonPair<*, *>>
        val bytes = capturedSecond as ByteArray
        val disposition = capturedThird as String
        val form = p1 as FormBuilder
        for (field in list) {
          form.append(field.first as String, field.second as String)
        }
        val defaultHeaders = HeadersFactory.Companion
        val builder = HeadersBuilder(1)
        val unsafeHeaders = HeaderNames.UnsafeHeadersList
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
      // Always requests the purchase for the desktop platform.
      14 -> {
        val productType = capturedFirst as ProductType
        val flags = capturedSecond as CacheFlags
        val onDone = capturedThird as () -> Unit
        PurchaseManager.startPurchase(productType, PlatformType.DESKTOP, flags, onDone)
      }
      // On success, reads id and lesson_num and stores them as the senior course for MORE_14 or
      // the junior course for LESS_14; a missing key stores null, and any other level changes
      // nothing. onComplete runs whether or not the request succeeded.
      15 -> {
        val experienceLevel = capturedFirst as ExperienceLevel
        val userInfo = capturedSecond as UserInfo
        val onComplete = capturedThird as ActionHandler
        val response = p1 as ResponseBody
        if (response.isSuccessful) {
          val root = JsonCodec.parseJsonObject(response.body) as? JsonObject
          val courseId = root?.get("id")?.jsonPrimitive?.intOrNull
          val lessonNum = root?.get("lesson_num")?.jsonPrimitive?.intOrNull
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
            // Remaining wait in server clock units, never negative: next_code_ts 1000 at time 970
            // gives 30, and any time past 1000 gives 0.
            val delay = Math.max(0L, nextCodeTs - ServerClock.instance.now())
            onObject.invoke(ResendDelay(delay.toInt()))
            // Returning here keeps the error branch below from also reporting.
            return Unit
          }
        }
        // Reached on failure, on a body that is not a JSON object, or when next_code_ts is
        // missing; an absent error message is sent as an empty string.
        val message = JsonCodec.getErrorMessage(response.body)
        onString.invoke(message ?: "")
      }
      // Counts and collects each arriving video piece, reporting progress after each one.
      18 -> {
        val intRef = capturedFirst as Ref.IntRef
        val list = capturedSecond as ArrayList<VideoPiece>
        val onProgress = capturedThird as ProgressCallback
        intRef.element++
        list.add(p1 as VideoPiece)
        onProgress.invoke()
      }
      // Passes the value on only when it belongs to the pending key, then resets the pending key.
      20 -> {
        val stringValues = capturedFirst as StringValuesImpl
        val string = capturedSecond as String
        val onValue = capturedThird as (Any?) -> Unit
        if ((stringValues.pendingKey as String?) == string) {
          onValue.invoke(p1)
          stringValues.pendingKey = ""
        }
      }
      // A success marks the preview as added and hands its course to the registration callback; a
      // failure calls the fallback with no argument.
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
      // Every response adds exactly one progress entry, with null count and level when the request
      // failed or the body is not a JSON object. The callback fires once the list holds one entry
      // per test type: with three types it fires on the third response, and again on any later one
      // because the test is >=.
      23 -> {
        val progressList = capturedFirst as ArrayList<TestProgress>
        val testType = capturedSecond as TestType
        val onComplete = capturedThird as TestCountsCallback
        val response = p1 as ResponseBody
        val root = if (response.isSuccessful) JsonCodec.parseJsonObject(response.body) as? JsonObject else null
        if (root != null) {
          val count = root["count"]?.jsonPrimitive?.intOrNull
          val level = root["level"]?.jsonPrimitive?.intOrNull
          progressList.add(TestProgress(testType, count, level))
        } else {
          progressList.add(TestProgress(testType, null, null))
        }
        if (progressList.size >= TestType.values().size) {
          onComplete.invoke(progressList)
        }
      }
      // Copies the decoded report into the matching preview's counter, using not completed and
      // score 0 when the report is absent. The listener and onResponse run even when no preview
      // has that id; onFailed runs only when the request failed or decoding gave null.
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
            testPreviewInfo.listener.onDataChanged()
            onResponse.invoke(testResult)
            return Unit
          }
        }
        onFailed.invoke()
      }
      // Adds the size of the success array to the count of the word and the phrase keyed by the
      // captured string; without that array the count goes up by 1, so success [a, b, c] adds 3.
      // Observers are notified only on success, but onResponse runs either way.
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
        onResponse.invoke()
      }
    }
    // Cases without their own result, and any caseIndex not listed, end here with Unit.
    return Unit
  }
}

