/*
 * Runs one of several callbacks chosen by caseId, with p1 and p2 as the values it captured and the
 * invoke argument as its input. Each branch casts p1, p2 and the argument to the types that case
 * expects, so the caseId and values given at construction must match, or invoke fails with a
 * ClassCastException. Most branches end by handing a result to a captured callback, posting a
 * request, or writing to captured state. Any caseId without its own branch, including 7 and 8,
 * runs the graphics-layer branch.
 */
package app.evsator

import androidx.compose.runtime.MutableState
import app.api.ApiClient
import app.ui.util.AbstractDecoder
import app.billing.AppConstants
import app.billing.AppUtils
import app.billing.Platform
import app.billing.StringState
import app.dispatch.LambdaDispatcher2
import app.board.StateHolder as DragState
import drag.IndexStyle
import geometry.FloatPairValue
import geometry.packed
import geometry.difference
import androidx.compose.ui.graphics.GraphicsLayerScope
import network.RequestParams
import java.util.Collections
import kotlinx.serialization.json.JsonObject
import localization.Strings
import units.InterpolationInput
import units.isSame
import units.packed
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Shared callback body; [caseId] selects which callback runs, [p1] and [p2] are its captured values.
 */
@Suppress("CyclomaticComplexMethod", "LongMethod")
class ContinuationDispatcher(
    @JvmField val caseId: Int,
    @JvmField val p1: Any?,
    @JvmField val p2: Any?,
) : Function1<Any?, Any?> {
    /** Kind 2: the trainer's item_done answer; posts the done message when both totals are known (TrainerWorkFragment, as ItemDoneHandler). */
    constructor(correctAnswers: Int?, totalAnswers: Int?) : this(2, correctAnswers, totalAnswers)

    @Suppress("CyclomaticComplexMethod", "LongMethod", "UNCHECKED_CAST")
    override fun invoke(obj: Any?): Any? {
        // Every branch returns Unit, so callers get no value back from invoke.
        return when (caseId) {
            1 -> {
                val callback = p2 as Function1<List<TestPreview>, *>
                val tests = (obj as List<TestPreview>).toMutableList()
                // This removes each test that the MappingFunction(12) predicate accepts before the
                // list is ordered.
                tests.removeAll(MappingFunction(12) as (TestPreview) -> Boolean)
                if (tests.size > 1) {
                    // The size check only skips sorting for lists of zero or one entries.
                    tests.sortWith(LessonComparator(6))
                }
                // Reversing after the sort gives the opposite of the comparator's order: an
                // ascending [a, b, c] becomes [c, b, a].
                Collections.reverse(tests)
                // The two built-in tests are always listed first.
                val commonTest = TestPreview()
                commonTest.slug = "common"
                commonTest.title = Strings.localized("language_test_title")
                val platform = AppConstants.PLATFORM
                // Only the base path depends on the platform; AppUtils.withImageExtension builds
                // the final URL from it.
                commonTest.thumbnailUrl = AppUtils.withImageExtension(
                    if (platform == Platform.IOS) {
                        "images/tests/test_language"
                    } else {
                        "webp/tests/test_language"
                    },
                )
                commonTest.customDescription = "12 ${Strings.localized("minutes")}"
                val vocabularyTest = TestPreview()
                vocabularyTest.slug = "vocabulary"
                vocabularyTest.title = Strings.localized("vocabulary_test_title")
                vocabularyTest.thumbnailUrl = AppUtils.withImageExtension(
                    if (platform == Platform.IOS) {
                        "images/tests/test_vocabulary"
                    } else {
                        "webp/tests/test_vocabulary"
                    },
                )
                vocabularyTest.customDescription = "8 ${Strings.localized("minutes")}"
                // Inserting at index 0 keeps common ahead of vocabulary, so three remaining tests
                // become a list of five.
                tests.addAll(0, AbstractDecoder.listOf(commonTest, vocabularyTest))
                // The callback receives the filtered mutable copy, not the list passed in.
                callback.invoke(tests)
                Unit
            }
            2 -> {
                // This case ignores obj and uses only the two constructor values.
                val correctAnswers = p1 as Int?
                val totalAnswers = p2 as Int?
                if (correctAnswers != null && totalAnswers != null) {
                    // If either total is null, nothing is posted and nothing else happens.
                    val params = RequestParams(1)
                    params.put("right", correctAnswers.toString())
                    params.put("total", totalAnswers.toString())
                    ApiClient(7).post("/trainer/done_msg", params, MappingFunction(13))
                }
                Unit
            }
            3 -> {
                val exercise = p1 as TranslateExercise
                val json = p2 as JsonObject
                // The endpoint path uses the exercise id, and the body is the captured JSON object
                // serialized to a string.
                ApiClient(7).postJsonDefault(
                    "/process/writings/${exercise.id}/answers",
                    AppUtils.json.encodeToString(JsonObject.serializer(), json),
                    MappingFunction(14),
                )
                Unit
            }
            4 -> {
                val callback = p1 as Function1<Boolean, *>
                val pendingRows = p2 as ArrayList<*>
                val stringState = obj as StringState
                // Success needs value to be true and the body to decode as a non-null list; the
                // decoded list itself is not used.
                if (stringState.value) {
                    if (AppUtils.decodeFromJson(
                            stringState.body,
                            ListSerializer(UserNotificationSerializer),
                        ) as List<*>? != null
                    ) {
                        callback.invoke(true)
                        // Returning early skips the restore loop below.
                        return Unit
                    }
                }

                // The request failed: restore the previous contact states.
                for (row in pendingRows) {
                    // Each pending row pairs a contact with its previous enabled flag, which is
                    // written back here.
                    val pendingRow = row as Pair<*, *>
                    val mentor = pendingRow.first as MentorContact
                    mentor.isEnabled = pendingRow.second as Boolean
                }

                callback.invoke(false)
                Unit
            }
            5 -> {
                val profile = p1 as UserProfileManager
                val callback = p2 as Function0<*>
                val stringState = obj as StringState

                // If the body does not parse as a JSON object, the balances stay as they were, but
                // the callback still runs.
                val data = AppUtils.parseJsonObject(stringState.body) as? JsonObject
                if (data != null) {
                    // A missing or non-integer field counts as 0, and maxOf clamps negatives, so
                    // -2 is stored as 0.
                    val lessonsLeft = data["lessons_left_count"]
                        ?.let { it.jsonPrimitive.intOrNull } ?: 0
                    val introLessonsLeft = data["intro_lessons_balance"]
                        ?.let { it.jsonPrimitive.intOrNull } ?: 0

                    profile.userInfo.paidLessonsBalance = maxOf(lessonsLeft, 0)
                    profile.userInfo.introLessonsBalance = maxOf(introLessonsLeft, 0)
                }

                callback.invoke()
                Unit
            }
            6 -> {
                val imageUrls = p1 as ArrayList<*>
                val callback = p2 as ResultCallback
                val cursorIds = obj as List<Number>

                // For 5 URLs and 3 ids, this emits three id strings and then two nulls; with more
                // ids than URLs the count is negative and no nulls are sent.
                var emptyCount = imageUrls.size - cursorIds.size
                for (id in cursorIds) {
                    // toInt truncates, so a Number of 7.0 is passed as "7".
                    callback.invoke(id.toInt().toString())
                }
                while (emptyCount > 0) {
                    callback.invoke(null)
                    emptyCount--
                }
                Unit
            }
            9 -> {
                val dispatcher = p1 as ContinuationDispatcher
                val linkedIds = p2 as ArrayList<*>
                // The nested dispatcher is given p2, not obj, and its own caseId decides what
                // runs.
                dispatcher.invoke(linkedIds)
                Unit
            }
            10 -> {
                val state = p1 as ContentPageState
                val retry = p2 as LambdaDispatcher2
                // The page is stored before retry runs, so the retry already sees the new entry.
                state.secondaryPage = obj as SourceWordEntry
                retry.invoke()
                Unit
            }
            else -> {
                val dragState = p1 as DragState
                val sizeState = p2 as MutableState<*>
                val layer = obj as GraphicsLayerScope
                // The offset minus the drag position, as one packed value, gives the layer's
                // displacement.
                val distance = FloatPairValue.difference(
                    ((dragState.offsetState as MutableState<*>).value as FloatPairValue).packed,
                    ((dragState.dragState as MutableState<*>).value as FloatPairValue).packed,
                )
                layer.scaleX = 1.2f
                layer.scaleY = 1.2f
                // The layer is fully transparent while the size value packs to 0L, and 0.9 opaque
                // otherwise.
                layer.alpha = if (InterpolationInput.isSame((sizeState.value as InterpolationInput).packed, 0L)) 0.0f else 0.9f
                // Packed values hold x in the high 32 bits and y in the low 32 bits.
                layer.translationX = Float.fromBits((distance shr 32).toInt()) -
                    (((sizeState.value as InterpolationInput).packed shr 32).toInt() / 2)
                // The distance bits are read as floats, while the size halves are used as
                // integers; x subtracts half the width with integer division (a width of 101 gives
                // 50), and y subtracts the full height plus IndexStyle.verticalOffset.
                layer.translationY = Float.fromBits((distance and 0xFFFFFFFFL).toInt()) -
                    (((sizeState.value as InterpolationInput).packed and 0xFFFFFFFFL).toInt() + IndexStyle.verticalOffset)
                Unit
            }
        }
    }
}
