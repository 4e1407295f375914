/*
 * Packs several unrelated small callbacks into one Function0, whose branch is chosen by an integer
 * kind fixed at construction. Target and payload are cast to the types that branch expects, so a
 * kind paired with the wrong objects fails with a cast error when invoked. Kinds 9 and 26 change
 * Ref holders shared with the code that created them, so their flags and counters persist across
 * calls.
 */
package app.dispatch

import app.layouts.ClozeLayout
import app.layouts.ValidatedEditText
import app.billing.AppActions
import app.ui.util.AbstractDecoder
import kotlin.jvm.internal.Ref
import app.evsator.ContinuationDispatcher
import app.evsator.MentorScheduleApi
import app.billing.Word
import app.EvsaTor.DictionaryRepository
import app.evsator.ProgressRecord2
import zaldara.tasks.CarrotTaskRunner

/**
 * Runs one of several small callbacks, chosen by [kind], on [target] and [payload].
 */
@Suppress(
    "UNCHECKED_CAST",
    "USELESS_CAST",
)
class LambdaDispatcher2(
    val kind: Int,
    val target: Any?,
    val payload: Any?,
) : Function0<Any?> {
    override fun invoke(): Any? {
            when (this.kind) {
                7 -> {
                    val field = this.target as ValidatedEditText
                    val clozeLayout = this.payload as ClozeLayout
                    field.setNeutralBorder()
                    // Without a focus-end listener only the border is reset. Otherwise the current
                    // text of each edit text is collected in layout order and the whole list goes
                    // to the listener's callback.
                    val endListener = clozeLayout.focusEndListener
                    if (endListener != null) {
                        val textValues = ArrayList<String>()
                        for (entry in clozeLayout.editTextViews) {
                            val underlyingEditText = (entry as Pair).first
                            textValues.addAll(
                                AbstractDecoder.singletonListOf("${(underlyingEditText as ValidatedEditText).text}"),
                            )
                        }
                        val completionCallback =
                            endListener.callback as Function1<List<String>, Unit>
                        completionCallback.invoke(textValues)
                        return Unit
                    }
                    return Unit
                }

                9 -> {
                    // The flag and count are shared across calls: the first call queues the runner
                    // on the current activity's UI thread, and every call adds one to the count,
                    // so three calls give one run and a count of 3. The flag is set even when no
                    // activity exists, and in that case the runner is never queued later.
                    val sessionStarted = this.target as Ref.BooleanRef
                    val startedSessionCount = this.payload as Ref.IntRef
                    val hasStartedSession = sessionStarted.element
                    if (!hasStartedSession) {
                        val runningActivity = AppActions.currentActivity
                        runningActivity?.runOnUiThread(CarrotTaskRunner(2))
                    }
                    sessionStarted.element = true
                    startedSessionCount.element += 1
                    return Unit
                }

                20 -> {
                    val target = this.target as MentorScheduleApi
                    val callback = this.payload as Function0<Any?>
                    // The pending state is cleared before the callback runs, so the callback sees
                    // an empty value and no pending lesson.
                    target.lastValue = ""
                    target.pendingLessonId = null
                    callback.invoke()
                    return Unit
                }

                25 -> {
                    val record = this.target as DictionaryRepository
                    val document = this.payload as Pair<*, *>
                    // Exactly one side of the pair runs: the first gets the training data when it
                    // is present, and the second runs when it is null.
                    val wordCard = record.trainingData
                    if (wordCard != null) {
                        val callback = document.first as Function1<ProgressRecord2, Unit>
                        callback.invoke(wordCard)
                        return Unit
                    }
                    val callback = document.second as Function0<Unit>
                    callback.invoke()
                    return Unit
                }

                26 -> {
                    val transcribedRouteReference = this.target as Ref.BooleanRef
                    val fallback = this.payload as Function0<Unit>
                    val wasTranscribed = transcribedRouteReference.element
                    // Acts as a run-once guard: only the call that finds the flag false invokes
                    // the fallback.
                    if (!wasTranscribed) {
                        transcribedRouteReference.element = true
                        fallback.invoke()
                        return Unit
                    }
                    return Unit
                }

                27 -> {
                    val registration = this.target as DictionaryRepository
                    val action = this.payload as Function0<Unit>
                    // Observers are notified before the action runs.
                    registration.stateLock.notifyObservers()
                    action.invoke()
                    return Unit
                }

                28 -> {
                    val sink = this.target as ContinuationDispatcher
                    val message = this.payload as ArrayList<Word>
                    sink.invoke(message)
                    return Unit
                }

                else -> throw IllegalArgumentException("kind $kind")
            }
    }
}
