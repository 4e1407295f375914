package app.state

import androidx.compose.runtime.zzbt
import androidx.compose.runtime.zzv
import buffers.BufferAllocator
import collection.ArrayVector
import com.google.android.gms.internal.measurement.zzhe
import observers.ReadObserver
import threading.currentThreadId
import java.util.concurrent.atomic.AtomicReference

/**
 * Records the state read inside [observeReads] in one [ObservedScope] per onChanged callback
 * and hands changes applied to snapshots to those scope maps.
 */
class SnapshotStateObserver(val onChangedExecutor: (() -> Unit) -> Unit) {
    /**
     * Applied changes not handled yet: either a single set or a list of sets.
     */
    val pendingChanges = AtomicReference<Any?>(null)

    val applyObserver = zzv(24, this)

    val readObserver = ReadObserver(22, this)

    val observedScopeMaps = ArrayVector(arrayOfNulls<ObservedScope>(16))

    val lock = Any()

    var previousThreadId: Long = -1

    /**
     * While set, pending changes are not handed to the scope maps.
     */
    var isPaused = false

    var applyUnsubscribe: BufferAllocator? = null

    /**
     * Scope map of the innermost running [observeReads].
     */
    var currentScopeReads: ObservedScope? = null

    /**
     * Clears everything recorded in all scope maps.
     */
    fun clearObservations() {
        // Held because observeReads may add scope maps from another thread while these are
        // cleared.
        synchronized(lock) {
            val objects = observedScopeMaps.objects
            val size = observedScopeMaps.size
            for (i in 0 until size) {
                val scopeMap = objects[i] as ObservedScope
                scopeMap.readSet.clear()
                scopeMap.writeSet.clear()
                scopeMap.dependencySet.clear()
                scopeMap.recordedValues.clear()
            }
        }
    }

    /**
     * Hands every pending change set to all scope maps.
     *
     * @return true if any scope map reported a change.
     */
    fun notifyPendingChanges(): Boolean {
        // While paused, pending changes are left in place and not consumed, so a later call after
        // unpausing still delivers them.
        val paused = synchronized(lock) { isPaused }
        if (paused) return false
        var dispatched = false
        while (true) {
            val changes = pendingChanges.get() ?: break

            @Suppress("UNCHECKED_CAST")
            val first: Set<Any> = when (changes) {
                is Set<*> -> changes as Set<Any>
                is List<*> -> changes[0] as Set<Any>
                else -> {
                    error("Unexpected notification")
                    throw zzhe()
                }
            }

            // A single set leaves nothing, a two-set list leaves its second set, and a longer list
            // leaves its tail as a sublist view.
            val remainder: Any? = when (changes) {
                is List<*> -> when {
                    changes.size == 2 -> changes[1]
                    changes.size > 2 -> changes.subList(1, changes.size)
                    else -> null
                }
                else -> null
            }

            var swapped = false
            // The swap succeeds only if no other thread replaced the pending value meanwhile. If
            // one did, the loop restarts with the new value so that change is not overwritten.
            while (!pendingChanges.compareAndSet(changes, remainder)) {
                if (pendingChanges.get() != changes) {
                    swapped = true
                    break
                }
            }

            if (swapped) continue

            synchronized(lock) {
                val objects = observedScopeMaps.objects
                val size = observedScopeMaps.size
                for (i in 0 until size) {
                    // The call comes before || so every scope map sees the set, even after one has
                    // already reported a change.
                    dispatched = (objects[i] as ObservedScope).handleValueChanges(first) || dispatched
                }
            }
        }

        return dispatched
    }

    /**
     * Runs [block] and records the state it reads for [scope] in the scope map that belongs
     * to [onChanged]. Observation has to stay on a single thread.
     */
    fun <T : Any> observeReads(scope: T, onChanged: (T) -> Unit, block: () -> Unit) {
        val onChangedObserver = synchronized(lock) {
            val objects = observedScopeMaps.objects
            val size = observedScopeMaps.size
            var index = 0
            // Callbacks are matched by identity, so a new lambda instance for the same logic gets
            // a scope map of its own.
            while (index < size && (objects[index] as ObservedScope).onChanged !== onChanged) {
                index++
            }
            if (index == size) {
                @Suppress("UNCHECKED_CAST")
                val new = ObservedScope(onChanged as (Any) -> Unit)
                observedScopeMaps.add(new)
                new
            } else {
                objects[index] as ObservedScope
            }
        }

        // These are saved so nested observeReads calls restore the outer scope on exit. A thread
        // id of -1 means no observation is running.
        val previousScope = currentScopeReads
        val previousThreadId = this.previousThreadId
        if (previousThreadId != -1L && previousThreadId != currentThreadId()) {
            zzbt.zza(
                "Detected multithreaded access to SnapshotStateObserver: previousThreadId=" +
                        "$previousThreadId), currentThread={id=${currentThreadId()}, " +
                        "name=${Thread.currentThread().name}}. Note that observation on multiple " +
                        "threads in layout/draw is not supported. Make sure your measure/layout" +
                        "/draw for each Owner (AndroidComposeView) is executed on the same thread."
            )
        }
        // The finally block restores the outer scope and thread id even when block throws.
        try {
            currentScopeReads = onChangedObserver
            this.previousThreadId = currentThreadId()

            onChangedObserver.observe(scope, readObserver, block)
        } finally {
            currentScopeReads = previousScope
            this.previousThreadId = previousThreadId
        }
    }

    /**
     * Registers [applyObserver] with the global snapshot system and keeps the handle that
     * removes it again.
     */
    fun startObserving() {
        val callback = applyObserver
        // The observer list is changed only under its lock. The kept handle is what later removes
        // this callback.
        EntryUpdate.register(EntryUpdate.handlers)
        synchronized(EntryUpdate.lock) {
            EntryUpdate.applyObservers += callback
        }
        applyUnsubscribe = BufferAllocator(27, callback)
    }
}
