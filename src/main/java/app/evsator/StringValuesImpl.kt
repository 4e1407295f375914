package app.evsator

import app.actions.ContextAction
import kotlin.Pair as JsonPair
import java.util.Collections

/**
 * Holds a name-to-values map, a context string or a dispatcher in [state],
 * depending on the constructor that was used.
 */
abstract class StringValuesHolder : jq.zzp {
    /**
     * The type of state depends on the constructor: a map for kind 1, a String for any other kind,
     * and the dispatcher for the last constructor. A method that casts state throws
     * ClassCastException on the wrong kind.
     */
    @JvmField
    var state: Any

    constructor(kind: Int) {
        when (kind) {
            1 -> state = jq.zzg<MutableList<String>>()
            else -> state = ""
        }
    }

    constructor(dispatcher: kotlinx.coroutines.CoroutineDispatcher) {
        state = dispatcher
    }

    /**
     * This and the other map accessors work only on a holder built with kind 1.
     */
    override fun contains(s: String): Boolean {
        return (state as Map<*, *>).containsKey(s)
    }

    override fun names(): Set<*> {
        return (state as Map<*, *>).keys
    }

    override fun zza(): Set<*> {
        val entries = (state as Map<*, *>).entries
        return Collections.unmodifiableSet(entries)
    }

    override fun zzb(name: String): List<*>? {
        return (state as Map<*, *>)[name] as List<*>?
    }

    /** Returns the value list for [s], creating and registering an empty one if missing. */
    @Suppress("UNCHECKED_CAST")
    fun listForKey(s: String): MutableList<String> {
        val values = state as MutableMap<String, MutableList<String>>
        var list = values[s]
        if (list == null) {
            list = ArrayList()
            // validateName runs only for a new key and before the list is registered, so a
            // throwing validator leaves the map unchanged.
            validateName(s)
            values[s] = list
        }
        return list
    }

    /** Stores [context] and returns both callbacks for it, or null when the context is unchanged. */
    fun switchContext(context: String, function: Function1<*, *>, function1: Function0<*>): JsonPair? {
        // This needs state to be a String. Passing the same context again returns null and creates
        // no callbacks.
        if (context != state as String) {
            state = context
            val first = ContextAction(this, context, function, 20)
            val second = androidx.compose.runtime.zzp(this, context, function1, 12)
            return JsonPair(first, second)
        }
        return null
    }

    @Suppress("UNCHECKED_CAST")
    override fun zze(name: String, values: List<*>) {
        val list = listForKey(name)
        // Values are checked one at a time. If one fails, the values before it stay added and the
        // key stays registered.
        for (s in values as List<String>) {
            validateValue(s)
            list.add(s)
        }
    }

    fun get(s: String): String? {
        val list = zzb(s)
        if (list != null) {
            // A key whose list is empty yields null, the same as a missing key.
            return list.firstOrNull() as String?
        }
        return null
    }

    abstract suspend fun execute(params: Any?): Any?

    fun set(s: String, value: String) {
        // The value is checked before the list is cleared, so a rejected value keeps the old
        // contents.
        validateValue(value)
        val list = listForKey(s)
        list.clear()
        list.add(value)
    }

    /** Hook for subclasses; accepts every name by default. */
    open fun validateName(name: String) {
    }

    /** Hook for subclasses; accepts every value by default. */
    open fun validateValue(value: String) {
    }

    override fun zzk(name: String, value: String) {
        validateValue(value)
        listForKey(name).add(value)
    }
}
