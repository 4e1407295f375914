/*
 * Routes server replies for plan and word requests to the caller's callbacks. Each zzah stores up
 * to three objects and an int, and its kind decides how invoke casts them and reads the reply
 * passed in. A kind 3 handler takes a week config reply and, on success, sends a tasks request
 * whose reply goes to a new kind 2 handler, so those two always run in that order and share the
 * fallback, the completion and the offset. Kinds 4 and 5 each handle a single reply, and in every
 * branch a reply whose value is false ends in the stored failure callback instead of the result
 * callback.
 */
package androidx.compose.runtime

import app.dispatch.LambdaDispatcher2

import app.EvsaTor.DictionaryRepository


import app.billing.StringState as ApiResponse
import app.billing.JsonCodec as JsonParser

import app.evsator.WordsmanGameType
import app.evsator.ContinuationDispatcher
import app.evsator.CustomPlan
import app.evsator.ExerciseSet
import app.evsator.MentorScheduleApi
import app.evsator.PlanTask
import app.evsator.ServerClock
import app.evsator.SourceWordEntry
import app.evsator.WeekConfig
import app.evsator.WordLessonItem

import player.PlayerHolder


import app.api.ApiClient

import kotlin.jvm.functions.Function0
import kotlinx.serialization.builtins.ListSerializer

// Holds several callback bodies; kind selects which one runs.
class zzah : Function1<Any?, Any?> {
    /**
     * Set by the caller, except in the four-argument constructor, which fixes it at 3; only kinds
     * 2 through 5 have branches, and any other kind makes invoke return Unit without reading the
     * reply.
     */
    @JvmField
    val kind: Int

    /**
     * Kinds 2 and 3 keep the fallback dispatcher here, kind 4 the repository, and kind 5 the
     * dispatcher that receives the word entry.
     */
    @JvmField
    val first: Any?

    @JvmField
    val intValue: Int

    /**
     * Kind 2 keeps the week config here, kind 3 the service, kind 4 the success callback and kind
     * 5 the source string.
     */
    @JvmField
    val second: Any?

    @JvmField
    val third: Any?

    constructor(intValue: Int, kind: Int, first: Any?, third: Any?, second: () -> Unit) {
        this.kind = kind
        this.first = first
        this.intValue = intValue
        this.second = second
        this.third = third
    }

    /**
     * Its fallback, service and completion end up in the kind 2 handler that the kind 3 branch
     * creates.
     */
    constructor(
        intValue: Int,
        first: LambdaDispatcher2,
        second: MentorScheduleApi,
        third: Function1<*, *>,
    ) {
        this.kind = 3
        this.intValue = intValue
        this.first = first
        this.second = second
        this.third = third
    }

    constructor(first: Any?, second: Any?, intValue: Int, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.intValue = intValue
        this.third = third
    }

    /**
     * The kind 3 branch uses this constructor to build its kind 2 follow-up, passing the Int
     * fourth and the kind last.
     */
    constructor(first: Any?, second: Any?, third: Any?, intValue: Int, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.intValue = intValue
    }

    /**
     * The value of kind picks the branch. A value outside 0..6 runs the final branch, so each
     * constructor's caller must pass a kind that matches the types it stores in first, second and
     * third.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            2 -> {
                val fallback = first as LambdaDispatcher2
                val service = fallback.target as MentorScheduleApi
                val summary = second as WeekConfig
                val steps = third as Function1<Any, Unit>
                val weeksAhead = intValue
                val reply = p1 as ApiResponse
                // These fields are cleared before the reply is checked, so both success and
                // failure leave the service without a last context or a pending lesson.
                service.lastContext = ""
                service.pendingLessonId = null
                // A failed reply goes to the same fallback as a failed settings request.
                if (!reply.value) {
                    fallback.invoke()
                    return Unit
                }
                val itemSerializer = ListSerializer(PlanTask.serializer())
                val items = JsonParser.decodeFromJson(reply.body, itemSerializer)
                val payload = ExerciseSet()
                payload.state = summary
                payload.entries = items
                // The completion gets the tasks bundled with the week config and the offset the
                // chain started with, for example (payload, 2) for an offset of 2.
                val outcome = Pair(payload, weeksAhead)
                steps(outcome)
            }

            3 -> {
                val advanceWeeks = intValue
                val fallback = first as LambdaDispatcher2
                val service = second as MentorScheduleApi
                val completion = third as Function1<Any, Unit>
                val reply = p1 as ApiResponse
                if (reply.value) {
                    val pair =
                        JsonParser.decodeFromJson(reply.body, WeekConfig.serializer())
                    // When no config is decoded, control goes to the fallback just as for a failed
                    // reply, so the tasks request is sent only after a config has been decoded.
                    if (pair != null) {
                        val params = network.RequestParams(1)
                        // The date is the server time plus intValue × 86400, formatted as
                        // yyyy-MM-dd; an intValue of 2 adds 172800, and 0 formats the server time
                        // unchanged.
                        params.put(
                            "date",
                            PlayerHolder.formatDate(
                                advanceWeeks * 86400L + ServerClock.instance.serverTime,
                                "yyyy-MM-dd",
                                false,
                            ),
                        )
                        // The reply goes to a kind 2 handler that carries the fallback (and
                        // through it this service), the decoded week config, the completion and
                        // the same offset.
                        ApiClient(7).fetch(
                            "/user-plans/custom-plan/tasks",
                            params,
                            zzah(
                                fallback,
                                pair,
                                completion,
                                advanceWeeks,
                                2,
                            )
                        )
                    } else {
                        fallback.invoke()
                    }
                } else {
                    fallback.invoke()
                }
                return Unit
            }

            4 -> {
                val repo = first as DictionaryRepository
                val wordCount = intValue
                val link = second as Function0<Unit>
                val unlink = third as Function0<Unit>
                val reply = p1 as ApiResponse
                if (reply.value) {
                    val sidecar = repo.trainingData
                    // If either value is null the count update is skipped, but link still runs, so
                    // success does not depend on the training data being present.
                    sidecar?.status?.countWords = wordCount
                    link()
                } else {
                    unlink()
                }
                return Unit
            }

            5 -> {
                val lister = first as ContinuationDispatcher
                val source = second as String
                val total = intValue
                val error = third as Function0<Unit>
                val reply = p1 as ApiResponse
                if (reply.value) {
                    val wordSerializer = ListSerializer(WordLessonItem.Companion.serializer())
                    val entries =
                        JsonParser.decodeFromJson(reply.body, wordSerializer)
                    if (entries != null) {
                        // The entry always uses the FREE game type and carries the stored total
                        // unchanged.
                        lister.invoke(
                            SourceWordEntry(
                                source,
                                total,
                                entries as List<WordLessonItem>,
                                WordsmanGameType.FREE,
                            )
                        )
                    } else {
                        // A body that decodes to null is handled like a failed reply.
                        error()
                    }
                } else {
                    error()
                }
                return Unit
            }

        }
        // Kind 2 reaches this line after its completion runs, and so does any kind without a
        // branch.
        return Unit
    }
}
