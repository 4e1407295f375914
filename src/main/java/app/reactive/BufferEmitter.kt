/*
 * Single-slot emitter that keeps only the newest value and passes it to the downstream Emitter as
 * requests allow, then forwards completion or an error. The object is itself the AtomicLong
 * request counter that drain reads. workInProgress lets only one caller emit at a time. The
 * disposables container serves as the cancelled flag and is checked at each step.
 */
package app.reactive

import app.db.RoomUtils
import app.disposable.CompositeDisposable
import io.reactivex.internal.disposables.DisposableHelper
import app.rx.Emitter
import app.rx.NextConsumer
import app.streams.Cancellable
import app.util.CoroutineUtils
import app.validation.ValidationHelper
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

class BufferEmitter(@JvmField val actual: Emitter) : AtomicLong(), NextConsumer, Cancellable {
    /**
     * Holds at most one pending value, and a newer onNext overwrites an unsent one: after
     * onNext(A) and onNext(B) with no requests, only B remains.
     */
    @JvmField
    val queue: AtomicReference<Any> = AtomicReference()

    /**
     * Counts drain entries: only the caller that moves it from 0 emits, and any other caller just
     * raises it so the running loop makes another pass.
     */
    @JvmField
    val workInProgress: AtomicInteger = AtomicInteger()

    @JvmField
    val disposables = CompositeDisposable()

    @JvmField
    @Volatile
    var done = false

    @JvmField
    var error: Throwable? = null

    override fun cancel() {
        DisposableHelper.dispose(disposables)
        // If no drain is running, the value is cleared here; the counter is never lowered
        // afterwards, so every later drain returns at once.
        if (workInProgress.getAndIncrement() == 0) {
            queue.lazySet(null)
        }
    }

    override fun onNext(next: Any) {
        // Values that arrive after termination or cancel are dropped.
        if (done || disposables.isDisposed) {
            return
        }
        run { queue.set(next) }
        drain()
    }

    override fun request(amount: Long) {
        // Only a valid amount is recorded, and it triggers a drain so that a waiting value can go
        // out.
        if (ValidationHelper.validate(amount)) {
            CoroutineUtils.add(this, amount)
            drain()
        }
    }

    override fun toString(): String = "${javaClass.simpleName}{${super.toString()}}"

    // Delivers the latest queued value for each request and the terminal event once done and empty.
    fun drain() {
        if (workInProgress.getAndIncrement() != 0) {
            return
        }
        var missed = 1
        val a: Emitter = actual
        val q: AtomicReference<Any> = queue
        do {
            var requests = get()
            var emittedCount = 0L
            while (emittedCount != requests) {
                if (disposables.isDisposed) {
                    q.lazySet(null)
                    return
                }
                // done is read before the value is taken, so the terminal event is sent only after
                // the last value has been drained.
                val d = done
                var v = q.getAndSet(null)
                val empty = v == null
                if (d && empty) {
                    val ex = error
                    if (ex != null) {
                        fail(ex)
                    } else {
                        complete()
                    }
                    return
                }
                if (empty) {
                    break
                }
                a.onNext(v!!)
                emittedCount++
            }
            if (emittedCount == requests) {
                if (disposables.isDisposed) {
                    q.lazySet(null)
                    return
                }
                // Requests are used up: still signal the terminal event once the queue is empty.
                val d = done
                val empty = q.get() == null
                if (d && empty) {
                    val ex = error
                    if (ex != null) {
                        fail(ex)
                    } else {
                        complete()
                    }
                    return
                }
            }
            if (emittedCount != 0L) {
                CoroutineUtils.produced(this, emittedCount)
            }
            // Subtracts the passes handled so far. If another drain arrived mid-loop the counter
            // is 2, so this leaves 1 and the loop runs again; the next pass brings it to 0 and the
            // loop exits.
            missed = workInProgress.addAndGet(-missed)
            if (missed == 0) {
                break
            }
        } while (true)
    }

    fun fail(ex: Throwable?): Boolean {
        // A null error becomes a NullPointerException. The method returns false if already
        // disposed, and the finally block disposes even if onError throws.
        val err = ex ?: NullPointerException(
            "onError called with null. Null values are generally not allowed in 2.x operators and sources."
        )
        if (disposables.isDisposed) {
            return false
        }
        try {
            actual.onError(err)
        } finally {
            DisposableHelper.dispose(disposables)
        }
        return true
    }

    fun complete() {
        if (disposables.isDisposed) {
            return
        }
        try {
            actual.onComplete()
        } finally {
            DisposableHelper.dispose(disposables)
        }
    }
}
