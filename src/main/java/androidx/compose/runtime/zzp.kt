/*
 * Packs up to three captured values and a kind code into one no-argument callback that can go
 * wherever a Function0 is expected. When it is invoked, the kind picks a branch that casts the
 * stored values. Some branches forward the values to a repository or API call. Others update
 * shared Ref counters and fire a follow-up callback once a threshold is met. Kinds 4, 8, 9, 10,
 * 13, 15 and 16 have branches, and every other kind throws.
 */
package androidx.compose.runtime

import android.app.Activity


import app.EvsaTor.TeacherLesson

import app.evsator.GameState
import app.evsator.DictionaryCollectionPreview
import app.evsator.WordBank
import app.evsator.ProgressRecord2
import app.EvsaTor.DictionaryRepository
import app.evsator.MentorScheduleApi
import app.evsator.TestPreviewInfo
import app.evsator.ResponseHandler

import kotlin.Unit
import kotlin.jvm.functions.Function1

/**
 * One Function0 that picks its action from kind in invoke. The three stored values are cast
 * differently per branch, so their order must match the casts of the chosen kind.
 */
class zzp : Function0<Any?> {
    @JvmField
    val kind: Int

    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    @JvmField
    val third: Any?

    /**
     * kind selects the branch in invoke, and any value above 28 falls to the else branch. first,
     * second and third are kept in the fields of the same names.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    override fun invoke(): Any? {
        when (kind) {
            4 -> {
                // The Ref holders are shared with whoever built this object, so counter changes
                // last across calls. Prices are posted only while finished is false and after at
                // least one earlier call. With the counter starting at 0, the first call only
                // bumps it to 1, and the second call posts answerPrices and bumps it to 2. Nothing
                // is posted when there is no current activity.
                val finished = first as kotlin.jvm.internal.Ref.BooleanRef
                val counter = second as kotlin.jvm.internal.Ref.IntRef
                val pending = third as ArrayList<*>
                if (!finished.element) {
                    if (counter.element > 0) {
                        val activity: Activity? = app.billing.AppActions.currentActivity
                        activity?.runOnUiThread { app.evsator.PurchaseManager.answerPrices(pending) }
                    }
                }
                // Incremented on every call, whether or not prices were posted.
                counter.element = counter.element + 1
                return Unit
            }
            8 -> {
                val handler = first as GameState
                val onResult = second as Function1<String?, Unit?>
                val onDone = third as Function0<Unit?>
                // The values are stored as the result callback first and the done callback second,
                // but requestWord takes the done callback first.
                handler.requestWord(onDone as () -> Unit, onResult as (app.evsator.DanetkaWord?) -> Unit)
                return Unit
            }
            9 -> {
                val manager = first as MentorScheduleApi
                val onFailure = second
                val onComplete = third as Function1<*, *>

                // Issues a GET for the student's lessons, and the CaseHandler built from the three
                // stored values receives the response.
                app.api.ApiClient(7).get(
                    app.dispatch.CaseHandler(manager, onFailure, onComplete, 17),
                    "/mentors/student/lessons"
                )
                return Unit
            }
            10 -> {
                val api = first as MentorScheduleApi
                val onFailure = second as Function0<*>
                val onSuccess = third as Function1<*, *>

                val task = ResponseHandler(api, onFailure as () -> Unit, onSuccess as (Any?) -> Unit)
                TestPreviewInfo.requestResults(task)
                return Unit
            }
            13 -> {
                val savedProcesses = first as kotlin.jvm.internal.Ref.IntRef
                val lesson = second as TeacherLesson
                val whenDone = third as Function0<*>

                // Counts one more saved item and fires whenDone once the count reaches the
                // lesson's knowledge count. With 3 knowledges the third call fires it, and any
                // later call fires it again because the test is >=. With no knowledges the first
                // call fires it.
                savedProcesses.element++
                if (savedProcesses.element >= lesson.knowledges.size) {
                    whenDone.invoke()
                }
                return Unit
            }
            15 -> {
                val result = first as ProgressRecord2
                val processor = second as DictionaryRepository
                val onSuccess = third as Function0<Unit?>

                // An incomplete record is dropped without notice: trainingData keeps its old value
                // and onSuccess does not run.
                if (result.endPosition == null || result.startPosition == null || result.owner == null || result.status == null || result.totalCount == null || result.completedCount == null) {
                    return Unit
                }

                processor.trainingData = result
                onSuccess.invoke()
                return Unit
            }
            16 -> {
                DictionaryRepository.fetchExam(first as DictionaryCollectionPreview, second as (WordBank) -> Unit, third as () -> Unit)
                return Unit
            }
            else -> throw IllegalStateException("zzp kind $kind is made nowhere (see zzpLeftOut.kt)")
        }
    }
}
