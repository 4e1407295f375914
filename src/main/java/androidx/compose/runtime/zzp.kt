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
 * One Function0 that picks its action from zza_2 in invoke. The three stored values are cast
 * differently per branch, so their order must match the casts of the chosen kind.
 */
class zzp : Function0<Any?> {
    @JvmField
    val zza_2: Int

    @JvmField
    val zzb: Any?

    @JvmField
    val zzc: Any?

    @JvmField
    val zzd: Any?

    /**
     * kind selects the branch in invoke, and any value above 28 falls to the else branch. first,
     * second and third become zzb, zzc and zzd in that order.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        zza_2 = kind
        zzb = first
        zzc = second
        zzd = third
    }

    override fun invoke(): Any? {
        when (zza_2) {
            4 -> {
                val finished = zzb as kotlin.jvm.internal.Ref.BooleanRef
                val counter = zzc as kotlin.jvm.internal.Ref.IntRef
                val pending = zzd as ArrayList<*>
                // The UI post needs both "not finished" and a counter already above zero, so the
                // first call never posts. Example: call one moves the counter from 0 to 1 with no
                // post; call two posts and leaves it at 2.
                if (!finished.element) {
                    if (counter.element > 0) {
                        val activity: Activity? = app.billing.AppActions.currentActivity
                        activity?.runOnUiThread { app.evsator.PurchaseManager.answerPrices(pending) }
                    }
                }
                // The counter advances on every call, including finished ones and calls with no
                // activity.
                counter.element = counter.element + 1
                return Unit
            }
            8 -> {
                val handler = zzb as GameState
                val onResult = zzc as Function1<String?, Unit?>
                val onDone = zzd as Function0<Unit?>
                handler.requestWord(onDone as () -> Unit, onResult as (app.evsator.DanetkaWord?) -> Unit)
                return Unit
            }
            9 -> {
                val context = zzb as MentorScheduleApi
                val navController = zzc
                val currentDestination = zzd as Function1<*, *>

                app.api.ApiClient(7).get(
                    app.dispatch.CaseHandler(context, navController, currentDestination, 17),
                    "/mentors/student/lessons"
                )
                return Unit
            }
            10 -> {
                val context = zzb as MentorScheduleApi
                val currentUser = zzc as Function0<*>
                val currentFirestoreLogin = zzd as Function1<*, *>

                val task = ResponseHandler(context, currentUser as () -> Unit, currentFirestoreLogin as (Any?) -> Unit)
                TestPreviewInfo.requestResults(task)
                return Unit
            }
            13 -> {
                val savedProcesses = zzb as kotlin.jvm.internal.Ref.IntRef
                val lesson = zzc as TeacherLesson
                val whenDone = zzd as Function0<*>

                // whenDone fires once the count reaches the task count. With 3 tasks the third
                // call fires it. Every later call fires it too because the test is >=, and with no
                // tasks the first call fires it.
                savedProcesses.element++
                if (savedProcesses.element >= lesson.knowledges.size) {
                    whenDone.invoke()
                }
                return Unit
            }
            15 -> {
                val result = zzb as ProgressRecord2
                val processor = zzc as DictionaryRepository
                val onSuccess = zzd as Function0<Unit?>

                // All six fields must be non-null. Otherwise the record is left as it was and
                // onSuccess is not called.
                if (result.endPosition == null || result.startPosition == null || result.owner == null || result.status == null || result.totalCount == null || result.completedCount == null) {
                    return Unit
                }

                processor.trainingData = result
                onSuccess.invoke()
                return Unit
            }
            16 -> {
                DictionaryRepository.fetchExam(zzb as DictionaryCollectionPreview, zzc as (WordBank) -> Unit, zzd as () -> Unit)
                return Unit
            }
            else -> throw IllegalStateException("zzp kind $zza_2 is made nowhere (see zzpLeftOut.kt)")
        }
    }
}
