// Branches of zzal that no app code creates (library copies / lambdas nothing makes); kept aside, not built: see README
package androidx.compose.foundation.lazy.layout

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import androidx.compose.runtime.ControlledComposition as zzab
import analytics.AppAnalytics
import app.evsator.AnalyticsPurchaseData
import app.evsator.ContentType
import app.evsator.DownloadsResult
import app.evsator.GameMode
import app.evsator.GameState
import app.evsator.LocalizationFile
import app.evsator.LocalizationManager
import app.evsator.Product
import evsator.UserPackage
import app.fragments.courses.teacher.video.TeacherLessonVideoFragment
import app.layouts.CountdownBanner
import app.layouts.FilterBar
import app.layouts.GanttRulerView
import app.layouts.SpacerView
import app.layouts.StyledTextView
import app.billing.FileUtils
import app.dispatch.LambdaDispatcher2
import text.StringFormatter
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.ecommerce.ECommerceAmount
import io.appmetrica.analytics.ecommerce.ECommerceCartItem
import io.appmetrica.analytics.ecommerce.ECommerceEvent
import io.appmetrica.analytics.ecommerce.ECommerceOrder
import io.appmetrica.analytics.ecommerce.ECommercePrice
import io.appmetrica.analytics.ecommerce.ECommerceProduct
import kotlinx.serialization.json.jsonObject
import profile.ProfileHolder
import styling.TextStyler
import tasks.SuspendTask
import utils.CommonUtils
import app.evsator.DanetkaWord
import app.evsator.part
import app.evsator.version

/**
 * Each branch casts the two captured values and the argument p1 to the types that branch expects,
 * so a kind paired with captures of other types fails with a ClassCastException at the first cast.
 */
private fun leftOutKinds(kind: Int, capturedFirst: Any?, capturedSecond: Any?, p1: Any?): Any? {
    when (kind) {
            2 -> {
                // The written object is first recorded on the composition, then added to the read
                // set only when one was captured; p1!! throws if the argument is null.
                val composition = capturedFirst as zzab
                val readSet = capturedSecond as androidx.collection.MutableScatterSet<Any?>?
                composition.recordWriteOf(p1!!)
                readSet?.add(p1)
                Unit
            }
            4 -> {
                val ruler = capturedFirst as GanttRulerView
                val packages = capturedSecond as List<*>
                // A null index, or one outside the list, clears userPackages, because getOrNull
                // yields null. For example, index 5 with three packages gives null. showPackages
                // then runs in either case.
                val index = p1 as Int?
                ruler.userPackages = index?.let { packages.getOrNull(it) } as UserPackage?
                ruler.showPackages()
                Unit
            }
            5 -> {
                val image = capturedFirst as CachedImageView
                val text = capturedSecond as StyledTextView
                val set = p1 as ConstraintSet
                // ConstraintSet sides: 3 is top, 4 is bottom, 6 is start, 7 is end, and 0 is the
                // parent. The image hangs from the parent's top and is centred horizontally. The
                // text spans parent start to parent end with side margins and sits 36dp under the
                // image.
                set.centerHorizontally(ConstraintHelper.connectAndGetId(image, set, 3, 0, 3), 0)
                set.connect(text.getId(), 6, 0, 6, AppTypography.sideMargin())
                set.connect(text.getId(), 7, 0, 7, AppTypography.sideMargin())
                set.connect(text.getId(), 3, image.getId(), 4, AppTypography.dp(36))
                TextStyler.paintGlowBorder(ConstraintHelper.connectAndGetId(4, 0, 4, set, text), 0, -2, set, text)
                Unit
            }
            6 -> {
                val bar = capturedFirst as FilterBar
                val spacer = capturedSecond as SpacerView
                val set = p1 as ConstraintSet
                // The filter labels form a left-to-right chain. The first label's start goes to
                // the parent start with edgeSpacing, each later label's start goes to the previous
                // label's end with spacing, and all are centred vertically. With labels A, B and
                // C: A goes to the parent, B to A, and C to B, then C is handed to connectLast. An
                // empty list leaves previous null.
                var previous: LineContainerLayout? = null
                for (item in bar.listBtnFilters) {
                    val label = item as LineContainerLayout
                    if (previous == null) {
                        set.connect(label.getId(), 6, 0, 6, bar.edgeSpacing)
                    } else {
                        set.connect(label.getId(), 6, previous.getId(), 7, bar.spacing)
                    }
                    set.centerVertically(label.getId(), 0)
                    previous = label
                }
                StringFormatter.connectLast(previous, set, spacer.getId(), 6, 7)
                Unit
            }
            7 -> {
                LineContainerLayout.invokeIfAliveWith(capturedFirst as LineContainerLayout, capturedSecond as (Any?) -> Unit, p1)
                Unit
            }
            12 -> {
                val v = capturedFirst as LineContainerLayout
                val banner = capturedSecond as CountdownBanner
                val set = p1 as ConstraintSet
                // In dev builds, v sits at the parent end with 8dp above and below, and the
                // subtext's end is tied to v's start: one row. Otherwise the subtext is centred at
                // the top, and v is centred 8dp under it and 8dp above the parent bottom: a
                // stacked column.
                if (BuildConfig.dev) {
                    set.connect(v.getId(), 7, 0, 7, AppTypography.sideMargin())
                    set.connect(v.getId(), 3, 0, 3, AppTypography.dp(8))
                    set.connect(v.getId(), 4, 0, 4, AppTypography.dp(8))
                    set.connect(banner.subtext.getId(), 7, v.getId(), 6, AppTypography.innerMargin())
                    set.centerVertically(banner.subtext.getId(), 0)
                } else {
                    val subtext = banner.subtext
                    set.connect(subtext.getId(), 3, 0, 3, AppTypography.dp(8))
                    set.centerHorizontally(subtext.getId(), 0)
                    set.connect(v.getId(), 3, subtext.getId(), 4, AppTypography.dp(8))
                    set.connect(v.getId(), 4, 0, 4, AppTypography.dp(8))
                    set.centerHorizontally(v.getId(), 0)
                }
                Unit
            }
            13 -> {
                val video = capturedFirst as String
                val onClose = capturedSecond as Function0<*>
                val context = p1 as Context
                TeacherLessonVideoFragment.createVideoPlayer(video, onClose, context)
            }
            14 -> {
                val start = capturedFirst as Ref.IntRef
                val end = capturedSecond as Ref.IntRef
                val match = p1 as MatchResult
                // The value -1 marks that no match has been seen yet, so start keeps the first
                // match's start. end is overwritten with the exclusive end of every match. For
                // matches at 2..4 and then 9..11, start is 2 and end is 12. The branch yields an
                // empty string.
                if (start.element == -1) {
                    start.element = match.range.first
                }
                end.element = match.range.last + 1
                ""
            }
            17 -> {
                val mode = capturedFirst as GameMode
                val callback = capturedSecond as Function1<Any?, Any?>
                val words = p1 as List<*>
                // A fresh GameState for the mode receives the words before the callback sees it.
                // The cast to List<DanetkaWord> checks no elements here.
                val state = GameState(mode)
                state.addWords(words as List<DanetkaWord>)
                callback(state)
                Unit
            }
            19 -> {
                val callback = capturedFirst as Function1<Any?, Any?>
                val contentType = capturedSecond as ContentType
                val result = p1 as DownloadsResult?
                if (result != null) {
                    callback(result)
                } else {
                    callback(DownloadsResult(emptyList<Any>(), contentType))
                }
                Unit
            }
            23 -> {
                val holder = capturedFirst as ProfileHolder
                val callback = capturedSecond as LambdaDispatcher2
                val response = p1 as ApiResponse
                // coursePlans is replaced only on a response whose value is true. The callback
                // runs after either outcome.
                if (response.value) {
                    holder.coursePlans = ObjectSerializer.decode(response.body, ListSerializer(CoursePlan.serializer())) as List<CoursePlan>?
                }
                callback()
                Unit
            }
    }
}
