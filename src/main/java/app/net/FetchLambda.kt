/*
 * Runs one of several suspend bodies chosen by caseIndex, with captured values held in four
 * generic slots. create copies those slots into a fresh instance for each call, invoke runs that
 * instance, and invokeSuspend switches first on caseIndex and then on label. label records the
 * suspension point reached, so a resumed call skips the steps already done. Before each suspending
 * call, a body saves the locals it will need into the argument slots, so the slots also hold state
 * across suspensions. Bodies 0 to 2 and 12 send an HTTP request and decode the reply, turning
 * every failure into null; the other bodies coordinate locks, flows, capture, gestures, animation,
 * streams, mutations, sessions or logging.
 */
package app.net

import android.graphics.Rect
import android.view.ScrollCaptureSession
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.zzbz
import androidx.compose.runtime.zzcb
import androidx.compose.runtime.zzdb
import animation.AnimSpec
import animation.TransitionState
import kotlin.jvm.functions.Function2
import app.network.ApiRequest
import app.payment.PaymentRequest
import app.serializer.CreateRedirectIdDto
import app.serializer.CreateRedirectIdResponseDto
import app.serializer.PaymentUrlMetaInfoDto
import app.serializer.PaymentUrlMetaInfoResponseDto
import com.google.android.gms.internal.measurement.zzhe
import coroutines.Scope
import coroutines.Scopes
import decoding.StringDecoder
import dto.ResourceDto
import errors.ApiException
import flow.CommandTransform
import flow.CountPredicate
import flow.FilteredFlow
import flow.FlowOps
import flow.FlowSource
import flow.LatestOps
import flow.ShareCommand
import flow.ShareStart
import flow.SharedState
import flow.StartModes
import flowcore.NoOpCollector
import geometry.IntBounds
import gestures.GestureHandler
import gestures.GestureOptions
import graphics.RectMapper
import input.PointerScope
import io.ktor.utils.io.zzp
import io.ktor.utils.io.zzz
import model.PaymentQueryDto
import model.PaymentQueryResponseDto
import model.ResponseEnvelope
import okhttp3.Response
import pool.BufferPool
import priority.MutationPriority
import remote.ResourceApi
import requests.ResourceRequest
import scrollcapture.ScrollCaptureHandler
import sessions.Session
import state.MutationCallback
import state.MutationHost
import state.MutationRequest
import suspending.SuspendFunctionBase
import sync.SuspendLock
import tasks.PendingTask
import util.ByteSource
import util.CharUtils
import util.CoroutineUtils
import java.io.InputStream
import java.nio.charset.Charset
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.reflect.typeOf

/**
 * Several suspend lambda bodies sharing one class; [caseIndex] selects the body that runs.
 */
class FetchLambda : SuspendFunctionBase, Function2<Any?, Any?, Any?> {

    /**
     * Resume point of the running body: 0 means first entry, and higher values name the suspending
     * call the body is waiting on; a value a body does not expect makes it throw
     * IllegalStateException.
     */
    var label = 0
    /**
     * Set once by the constructor and copied by create, so every instance made from a template
     * runs the same body.
     */
    val caseIndex: Int
    /**
     * Never reassigned after construction, so each body can read its main input here on any entry:
     * the DTO for 0 to 2, the stream for 9, the StringBuilder for the last body.
     */
    val fourthArg: Any?
    var firstArg: Any? = null
    /**
     * Holds a captured value at construction; some bodies later overwrite it with saved state
     * before suspending, as body 3 does with the task and body 9 with the writer.
     */
    var secondArg: Any? = null
    /**
     * Holds a captured value, or state saved for the resumed step, such as the built request in
     * bodies 0 to 2.
     */
    var thirdArg: Any? = null

    /**
     * Used for the three payment bodies: the DTO goes to fourthArg and the API to secondArg,
     * leaving firstArg and thirdArg free for state saved across the request's suspension.
     */
    constructor(fourthArg: Any?, api: PaymentApi?, continuation: Continuation<*>?, caseIndex: Int) : super(2, continuation) {
        this.caseIndex = caseIndex
        this.fourthArg = fourthArg
        secondArg = api
    }

    /**
     * Used by bodies 5, 6 and 8, which need all four slots filled from the start.
     */
    constructor(
        firstArg: Any?,
        secondArg: Any?,
        thirdArg: Any?,
        fourthArg: Any?,
        continuation: Continuation<*>?,
        caseIndex: Int,
    ) : super(2, continuation) {
        this.caseIndex = caseIndex
        this.firstArg = firstArg
        this.secondArg = secondArg
        this.thirdArg = thirdArg
        this.fourthArg = fourthArg
    }

    /**
     * Used by bodies 4, 7, 10 and the log body, where create then puts the call's argument into
     * firstArg.
     */
    constructor(secondArg: Any?, thirdArg: Any?, fourthArg: Any?, continuation: Continuation<*>?, caseIndex: Int) : super(2, continuation) {
        this.caseIndex = caseIndex
        this.secondArg = secondArg
        this.thirdArg = thirdArg
        this.fourthArg = fourthArg
    }

    /**
     * Used by bodies 3, 9 and 12; body 9 gets its secondArg from create afterwards.
     */
    constructor(thirdArg: Any?, fourthArg: Any?, continuation: Continuation<*>?, caseIndex: Int) : super(2, continuation) {
        this.caseIndex = caseIndex
        this.thirdArg = thirdArg
        this.fourthArg = fourthArg
    }

    /**
     * Fixes caseIndex at 11, and the captured function, reference and block fill secondArg,
     * thirdArg and fourthArg.
     */
    constructor(
        function: Function1<*, *>?,
        reference: AtomicReference<*>?,
        block: Function2<Any?, Any?, Any?>?,
        continuation: Continuation<*>?,
    ) : super(2, continuation) {
        caseIndex = 11
        secondArg = function
        thirdArg = reference
        fourthArg = block
    }

    /**
     * Builds the instance that actually runs by copying the captured slots into a new object with
     * the same caseIndex, so a run never changes the template's label or slots. Bodies 4, 7, 10
     * and 11 receive the call's first argument in firstArg, and body 9 receives it in secondArg;
     * the others ignore it. Any caseIndex outside 0 to 12, including a negative one, falls to the
     * else branch and runs as 13.
     */
    override fun create(value: Any?, continuation: Continuation<*>?): Continuation<*> = when (caseIndex) {
        0 -> FetchLambda(fourthArg as CreateRedirectIdDto?, secondArg as PaymentApi?, continuation, 0)
        1 -> FetchLambda(fourthArg as PaymentUrlMetaInfoDto?, secondArg as PaymentApi?, continuation, 1)
        2 -> FetchLambda(fourthArg as PaymentQueryDto?, secondArg as PaymentApi?, continuation, 2)
        3 -> FetchLambda(thirdArg as SuspendLock?, fourthArg as PendingTask?, continuation, 3)
        // The command handed over by the mapLatest stage in body 5 arrives here as value, and body
        // 4 switches on it.
        4 -> FetchLambda(secondArg as FlowSource?, thirdArg as SharedState?, fourthArg as Float?, continuation, 4).apply { this.firstArg = value }
        5 -> FetchLambda(firstArg as ShareStart?, secondArg as FlowSource?, thirdArg as SharedState?, fourthArg as Float?, continuation, 5)
        6 -> FetchLambda(
            firstArg as ScrollCaptureHandler?,
            secondArg as ScrollCaptureSession?,
            thirdArg as Rect?,
            fourthArg as Consumer<*>?,
            continuation,
            6,
        )
        7 -> FetchLambda(secondArg as Function1<*, *>?, thirdArg as GestureHandler?, fourthArg as GestureOptions?, continuation, 7).apply { this.firstArg = value }
        8 -> FetchLambda(firstArg, secondArg as TransitionState?, thirdArg as MutableState<Any?>?, fourthArg as MutableState<Any?>?, continuation, 8)
        // Body 9 takes its writer from the call argument, while the pool and the stream stay
        // captured.
        9 -> FetchLambda(thirdArg as BufferPool?, fourthArg as InputStream?, continuation, 9).apply { this.secondArg = value }
        10 -> FetchLambda(secondArg as MutationHost?, thirdArg as MutationRequest?, fourthArg as MutationCallback?, continuation, 10).apply { this.firstArg = value }
        11 -> FetchLambda(secondArg as Function1<*, *>?, thirdArg as AtomicReference<*>?, fourthArg as Function2<Any?, Any?, Any?>?, continuation).apply { this.firstArg = value }
        12 -> FetchLambda(thirdArg as String?, fourthArg as ResourceApi?, continuation, 12)
        else -> FetchLambda(secondArg as zzp?, thirdArg as Charset?, fourthArg as StringBuilder?, continuation, 13)
    }

    /**
     * Each call runs on a new instance from create, so repeated or overlapping invocations never
     * share a label or saved slots.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = when (caseIndex) {
        7 -> {
            (create(p1, p2 as Continuation<*>) as FetchLambda).invokeSuspend(Unit)
            COROUTINE_SUSPENDED
        }
        else -> (create(p1, p2 as Continuation<*>) as FetchLambda).invokeSuspend(Unit)
    }

    /**
     * Entered with label 0 on the first run and again on each resume with the suspended call's
     * result. Every body calls throwOnFailure on that result before using it, so a failed resume
     * rethrows inside the body, where its catch or cleanup code applies.
     */
    override fun invokeSuspend(result: Any?): Any? {
        when (caseIndex) {
            // Fetches and decodes an API response; any failure yields null.
            0, 1, 2 -> {
                val request: PaymentRequest
                val api: PaymentApi
                // Label 0 builds the request from the DTO. Label 1 reloads the API and the request
                // saved in firstArg and thirdArg before the suspension.
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        // Only the query request of body 2 gets the extra RequestLambda(0)
                        // argument.
                        request = when (caseIndex) {
                            0 -> PaymentRequest(fourthArg as CreateRedirectIdDto?)
                            1 -> PaymentRequest(fourthArg as PaymentUrlMetaInfoDto?)
                            else -> PaymentRequest(fourthArg as PaymentQueryDto?, RequestLambda(0))
                        }
                        api = secondArg as PaymentApi
                    }
                    1 -> {
                        request = thirdArg as PaymentRequest
                        api = firstArg as PaymentApi
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Every throwable from the request, the status check or decoding is caught,
                // including the ApiException thrown below, so the caller sees only null. A failure
                // before this try, such as a bad cast at label 0, still propagates.
                val decoded = try {
                    val executeResult: Any?
                    if (label == 0) {
                        // The API and the request are saved before label moves to 1, because a
                        // resume enters the body fresh, with none of these locals.
                        firstArg = api
                        thirdArg = request
                        label = 1
                        executeResult = ApiRequest.execute(api, request, this)
                        if (executeResult === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    } else {
                        CoroutineUtils.throwOnFailure(result)
                        executeResult = result
                    }
                    val response = executeResult as Response
                    // A non-success response has its body closed before the throw, and the
                    // ApiException carries the status code, though the catch below still reduces
                    // it to null.
                    if (!response.isSuccessful) {
                        response.body?.close()
                        throw ApiException(request.method, ApiRequest.getRequestId(api, response), response.code)
                    }
                    // string() reads the whole body. A missing body throws an ApiException without
                    // a code, which also ends as null.
                    val body = response.body?.string()
                        ?: throw ApiException(request.method, ApiRequest.getRequestId(api, response))
                    val decoder = api.serializer as StringDecoder
                    // Each case decodes into a ResponseEnvelope of its own response DTO type.
                    when (caseIndex) {
                        0 -> decoder.decode(body, typeOf<ResponseEnvelope<CreateRedirectIdResponseDto>>())
                        1 -> decoder.decode(body, typeOf<ResponseEnvelope<PaymentUrlMetaInfoResponseDto>>())
                        else -> decoder.decode(body, typeOf<ResponseEnvelope<PaymentQueryResponseDto>>())
                    }
                } catch (e: Throwable) {
                    null
                }
                // Only the envelope's data is returned, so a decoded envelope with null data and a
                // failed call both give null.
                return (decoded as ResponseEnvelope<*>?)?.data
            }

            // Runs the pending task in its own scope while holding the lock.
            3 -> {
                val lock: SuspendLock
                val task: PendingTask?
                when (label) {
                    // Label 0 takes the lock, label 1 resumes after the lock was granted, and
                    // label 2 resumes after the scoped task finished and only has to release the
                    // lock.
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val pendingLock = thirdArg as SuspendLock
                        task = fourthArg as PendingTask?
                        firstArg = pendingLock
                        secondArg = task
                        label = 1
                        // If lock does not suspend, execution falls through holding the lock, the
                        // same state a resume at label 1 reaches.
                        if (pendingLock.lock(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        lock = pendingLock
                    }
                    1 -> {
                        task = secondArg as PendingTask?
                        lock = firstArg as SuspendLock
                        CoroutineUtils.throwOnFailure(result)
                    }
                    // Unlock runs on both the failing and the normal path here, so the lock is
                    // released whichever way the task ended.
                    2 -> {
                        lock = firstArg as SuspendLock
                        try {
                            CoroutineUtils.throwOnFailure(result)
                        } catch (e: Throwable) {
                            lock.unlock(null)
                            throw e
                        }
                        lock.unlock(null)
                        return Unit
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The try covers building the block and entering the scope, so a throw while the
                // lock is held still unlocks before rethrowing.
                val scopeResult = try {
                    val block = zzdb(task, null, 1)
                    firstArg = lock
                    // The task slot is cleared once the task is wrapped in the block, leaving only
                    // the lock saved for label 2.
                    secondArg = null
                    label = 2
                    Scopes.withScope(block, this)
                } catch (e: Throwable) {
                    lock.unlock(null)
                    throw e
                }
                // When the scope suspends, unlocking moves to label 2; when it completes at once,
                // the lock is released here.
                if (scopeResult === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                lock.unlock(null)
                return Unit
            }

            // Acts on a single sharing command.
            4 -> {
                val shared = thirdArg as SharedState
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        // Ordinal 0 collects upstream into the shared state until that collection
                        // ends. Ordinal 1 does nothing. Ordinal 2 resets the state to the captured
                        // initial value with updateState, unless that value is FlowOps.noValue, in
                        // which case the reset is refused with an exception.
                        when ((firstArg as ShareCommand).ordinal) {
                            0 -> {
                                val upstream = secondArg as FlowSource
                                label = 1
                                if (upstream.collect(shared, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                            }
                            1 -> {}
                            2 -> {
                                val initialValue = fourthArg as Float?
                                if (initialValue === FlowOps.noValue) {
                                    throw UnsupportedOperationException("MutableStateFlow.resetReplayCache is not supported")
                                }
                                shared.updateState(null, initialValue)
                            }
                            else -> throw NoWhenBranchMatchedException()
                        }
                    }
                    1 -> CoroutineUtils.throwOnFailure(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            // Starts collecting upstream according to the start mode.
            5 -> {
                val upstream = secondArg as FlowSource
                val shared = thirdArg as SharedState
                // Label records which path suspended: 1 the eager collect, 2 the wait in
                // firstMatching, 3 the collect after that wait, 4 the command pipeline.
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val started = firstArg as ShareStart?
                        if (started === StartModes.eagerly) {
                            label = 1
                            return if (upstream.collect(shared, this) === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else Unit
                        }
                        // Any mode other than eagerly and lazily turns the subscription count into
                        // commands through transformLatest and CommandTransform. The commands then
                        // pass a zzbz filter and two distinct stages before each one is handled by
                        // body 4.
                        if (started !== StartModes.lazily) {
                            val commands = LatestOps.transformLatest(shared.subscriptionCount(), CommandTransform(started, null))
                            val filter = zzbz(2, null, 2)
                            val distinctCommands = FlowOps.distinct(FlowOps.distinct(FilteredFlow(commands, filter)))
                            // Built with a null continuation as a template; create copies it for
                            // each command and puts the command into firstArg.
                            val onCommand = FetchLambda(upstream, shared, fourthArg as Float?, null, 4)
                            label = 4
                            val collected = FlowOps.buffered(LatestOps.mapLatest(distinctCommands, onCommand), 0)
                                .collect(NoOpCollector.INSTANCE, this)
                            return if (collected === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else Unit
                        }
                        // The lazily mode suspends in firstMatching on the subscription count with
                        // CountPredicate, then leaves the when and collects upstream at label 3.
                        val count = shared.subscriptionCount()
                        val predicate = CountPredicate(2, null)
                        label = 2
                        if (FlowOps.firstMatching(count, predicate, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    // These labels resume after a call that ends the body, so all that remains is
                    // to rethrow a failure or finish.
                    1, 3, 4 -> {
                        CoroutineUtils.throwOnFailure(result)
                        return Unit
                    }
                    2 -> CoroutineUtils.throwOnFailure(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                label = 3
                return if (upstream.collect(shared, this) === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else Unit
            }

            // Captures a scroll image and reports the captured area.
            6 -> {
                // captured holds what captureImage returned, whether directly or through a resume
                // at label 1. It is mapped back to a Rect with RectMapper and handed to the
                // consumer before the body finishes.
                val captured: Any?
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val handler = firstArg as ScrollCaptureHandler?
                        val session = secondArg as ScrollCaptureSession?
                        val rect = thirdArg as Rect
                        // The platform Rect is copied field by field, so Rect(0, 10, 200, 400)
                        // becomes IntBounds(0, 10, 200, 400).
                        val bounds = IntBounds(rect.left, rect.top, rect.right, rect.bottom)
                        label = 1
                        captured = ScrollCaptureHandler.captureImage(handler, session, bounds, this)
                        if (captured === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> {
                        CoroutineUtils.throwOnFailure(result)
                        captured = result
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                (fourthArg as Consumer<Any?>).accept(RectMapper.toRect(captured as IntBounds?))
                return Unit
            }

            // Runs a zzcb block, built from the pointer scope argument and the three captured
            // values, inside Scopes.withScope. When that call returns, the body throws zzhe
            // instead of returning a value.
            7 -> {
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        // The pointer scope is the call's first argument, which create stored in
                        // firstArg.
                        val pointerScope = firstArg as PointerScope?
                        val block = zzcb(
                            pointerScope,
                            secondArg as Function1<*, *>?,
                            thirdArg as GestureHandler?,
                            fourthArg as GestureOptions?,
                            null,
                            2,
                        )
                        label = 1
                        if (Scopes.withScope(block, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> CoroutineUtils.throwOnFailure(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                throw zzhe()
            }

            // Animates to the new target unless it is already the target, then reports the current value.
            8 -> {
                val transition = secondArg as TransitionState
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        // The check uses ==, so a new value equal to the current target skips both
                        // the animation and the finished callback below.
                        if (firstArg == (transition.targetState as MutableState<Any?>).value) {
                            return Unit
                        }
                        // The spec is read from its state when the body starts, so a later change
                        // to that state does not affect this animation.
                        val spec = (thirdArg as MutableState<Any?>).value as AnimSpec?
                        label = 1
                        if (TransitionState.animateTo(transition, firstArg, spec, null, this, 12) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> CoroutineUtils.throwOnFailure(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The callback is read from its state only after the animation, so whatever is set
                // at completion gets called; a null callback is skipped.
                val onFinished = (fourthArg as MutableState<Any?>).value as ((Any?) -> Any?)?
                onFinished?.invoke(transition.currentValue())
                return Unit
            }

            // Copies the stream into the channel, closing the channel with any failure.
            9 -> {
                val stream = fourthArg as InputStream
                val pool = thirdArg as BufferPool
                val buffer: ByteArray
                val writer: zzz
                var failure: Throwable? = null
                // Label 1 resumes after a channel write. The buffer and writer come back from the
                // slots, and a failed write is kept as failure instead of thrown, so the cleanup
                // below still runs.
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        writer = secondArg as zzz
                        // The buffer is borrowed once per run and returned to the pool before the
                        // body finishes, both on the normal path and when reporting a failure
                        // throws.
                        buffer = pool.borrow() as ByteArray
                    }
                    1 -> {
                        buffer = firstArg as ByteArray
                        writer = secondArg as zzz
                        try {
                            CoroutineUtils.throwOnFailure(result)
                        } catch (e: Throwable) {
                            failure = e
                        }
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (failure == null) {
                    try {
                        while (true) {
                            // A read fills at most buffer.size bytes; a negative count ends the
                            // copy, and 0 loops to read again without writing. For example, a
                            // 10-byte stream with a 4-byte buffer writes 4, 4 and 2 bytes, then
                            // ends on the next read.
                            val read = stream.read(buffer, 0, buffer.size)
                            if (read < 0) {
                                break
                            }
                            if (read != 0) {
                                val channel = writer.zza
                                // The writer and buffer are saved before suspending. On resume the
                                // loop restarts with the next read, after the bytes already
                                // written.
                                secondArg = writer
                                firstArg = buffer
                                label = 1
                                if (channel.zzat(buffer, read, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                            }
                        }
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                // A read or write failure is passed to writer.zza.zza. If that call itself throws,
                // the buffer and the stream are still released before rethrowing.
                if (failure != null) {
                    try {
                        writer.zza.zza(failure)
                    } catch (e: Throwable) {
                        pool.recycle(buffer)
                        stream.close()
                        throw e
                    }
                }
                pool.recycle(buffer)
                stream.close()
                return Unit
            }

            10 -> {
                val host = secondArg as MutationHost
                // The tracker is read on every entry before label is checked, so commit and
                // release after a resume use host.tracker as it is at that moment.
                val tracker = host.tracker
                if (label != 0 && label != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The job is taken from the scope argument only on first entry; a resumed run
                // needs none because the block was already built.
                val job = if (label == 0) {
                    CoroutineUtils.throwOnFailure(result)
                    Scopes.jobOf((firstArg as Scope).context())
                } else {
                    null
                }
                try {
                    if (label == 0) {
                        // inProgress stays true for the whole mutate call. Every way out of the
                        // try sets it false, releases the tracker and clears pending.
                        host.inProgress = true
                        val mutex = host.mutex
                        val priority = MutationPriority.Default
                        val block = zzcb(thirdArg as MutationRequest?, host, fourthArg as MutationCallback?, job, null, 5)
                        label = 1
                        if (mutex.mutate(priority, block, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    } else {
                        CoroutineUtils.throwOnFailure(result)
                    }
                    // commit runs only when mutate completes without throwing; release follows in
                    // every case.
                    tracker.commit()
                } catch (e: CancellationException) {
                    // Cancellation passes its exception to release, while any other failure
                    // releases with null; both then rethrow.
                    host.inProgress = false
                    tracker.release(e)
                    host.pending = false
                    throw e
                } catch (e: Throwable) {
                    host.inProgress = false
                    tracker.release(null)
                    host.pending = false
                    throw e
                }
                host.inProgress = false
                tracker.release(null)
                host.pending = false
                return Unit
            }

            // Replaces the running session, cancelling the previous one, and runs the block with it.
            11 -> {
                // Each run installs its own session in sessionRef, then cancels and joins the
                // session it displaced before running the block.
                val sessionRef = thirdArg as AtomicReference<Session?>
                val session: Session
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val scope = firstArg as Scope
                        // The session pairs the job of the calling scope with the value the
                        // captured function builds from that scope.
                        session = Session(Scopes.jobOf(scope.context()), (secondArg as (Any?) -> Any?).invoke(scope))
                        val previous = sessionRef.getAndSet(session)
                        // With no previous session, the body goes straight to the block without
                        // suspending.
                        if (previous != null) {
                            val previousJob = previous.job
                            firstArg = session
                            label = 1
                            if (Scopes.cancelAndJoin(previousJob, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> {
                        session = firstArg as Session
                        CoroutineUtils.throwOnFailure(result)
                    }
                    2 -> {
                        session = firstArg as Session
                        try {
                            CoroutineUtils.throwOnFailure(result)
                        } catch (e: Throwable) {
                            // A failed block still clears the slot before rethrowing, using the
                            // same compare-and-set loop as the success path, so a session put
                            // there by a newer run is left in place.
                            while (!sessionRef.compareAndSet(session, null) && sessionRef.get() === session) {}
                            throw e
                        }
                        while (!sessionRef.compareAndSet(session, null) && sessionRef.get() === session) {}
                        // After a resume, the block's own result becomes the body's result.
                        return result
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // A throw while the block runs without suspending clears the slot here; a failure
                // after suspension is handled at label 2.
                val blockResult = try {
                    val block = fourthArg as Function2<Any?, Any?, Any?>
                    val value = session.value
                    firstArg = session
                    label = 2
                    block.invoke(value, this)
                } catch (e: Throwable) {
                    while (!sessionRef.compareAndSet(session, null) && sessionRef.get() === session) {}
                    throw e
                }
                if (blockResult === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                // Clear the slot only while it still holds this session.
                while (!sessionRef.compareAndSet(session, null) && sessionRef.get() === session) {}
                return blockResult
            }

            // Fetches and decodes a resource; any failure yields null.
            12 -> {
                val resourceApi: ResourceApi
                val request: ResourceRequest
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        resourceApi = fourthArg as ResourceApi
                        // The request is built from the captured string and the API's
                        // requestConfig.
                        request = ResourceRequest(thirdArg as String?, resourceApi.requestConfig)
                    }
                    1 -> {
                        request = secondArg as ResourceRequest
                        resourceApi = firstArg as ResourceApi
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Follows the same request, status check and decode steps as bodies 0 to 2, and
                // any throwable likewise becomes null. Here the result is the decoded ResourceDto
                // itself rather than an envelope's data.
                val decoded = try {
                    val executeResult: Any?
                    if (label == 0) {
                        // The API and request are saved before suspending, because label 1
                        // rebuilds nothing and reads them back from the slots.
                        firstArg = resourceApi
                        secondArg = request
                        label = 1
                        executeResult = ApiRequest.execute(resourceApi, request, this)
                        if (executeResult === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    } else {
                        CoroutineUtils.throwOnFailure(result)
                        executeResult = result
                    }
                    val response = executeResult as Response
                    if (!response.isSuccessful) {
                        response.body?.close()
                        throw ApiException(request.method, ApiRequest.getRequestId(resourceApi, response), response.code)
                    }
                    val body = response.body?.string()
                        ?: throw ApiException(request.method, ApiRequest.getRequestId(resourceApi, response))
                    (resourceApi.serializer as StringDecoder).decode(body, typeOf<ResourceDto?>())
                } catch (e: Throwable) {
                    null
                }
                return decoded as ResourceDto?
            }

            // Appends the request body to the log text.
            else -> {
                val builder = fourthArg as StringBuilder
                val charset: Charset
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        charset = thirdArg as Charset
                    }
                    // On resume only the charset is needed, because the channel was read in a
                    // single call.
                    1 -> charset = firstArg as Charset
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // A failed read or decode, or a null text, becomes the placeholder, so a BODY
                // START/BODY END block is appended whenever the body gets this far.
                val text = try {
                    val readResult: Any?
                    if (label == 0) {
                        val channel = secondArg as zzp
                        firstArg = charset
                        label = 1
                        readResult = channel.zzaa(Long.MAX_VALUE, this)
                        if (readResult === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    } else {
                        CoroutineUtils.throwOnFailure(result)
                        readResult = result
                    }
                    CharUtils.readText(readResult as ByteSource, charset)
                } catch (e: Throwable) {
                    null
                } ?: "[request body omitted]"
                // With text "a=1", the builder gets BODY START, a newline, a=1, a newline and BODY
                // END, with no newline after BODY END.
                builder.append("BODY START").append('\n').append(text).append('\n').append("BODY END")
                return Unit
            }
        }
    }
}
