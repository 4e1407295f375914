/*
 * Routes one object through one of three entry points, using the integer mode to pick both the
 * type that target is cast to and what is done with it. accept handles consumer callbacks, apply
 * maps values and casts each result, and execute runs SQLiteEventStore work inside transactions.
 * mode and target are fixed at construction, so a mode whose target has another type throws
 * ClassCastException when it is called.
 */
package app.messaging

import android.database.Cursor
import androidx.compose.runtime.zzbw
import androidx.media3.session.zzbs
import androidx.viewpager2.widget.zzl
import app.evsator.VoteMessageFunction
import app.builders.MetricsBuilder
import app.clicks3.RegistrationFunction
import app.conversations.ConversationIdFunction
import app.conversations.UserPropsFunction
import app.conversations2.MessageLookup
import app.dispatch5.SwitchDispatchFunction
import app.eventstore.EventStore
import app.eventstore.MetricsStore
import app.eventstore.SQLiteEventStore
import app.messages.ActionHolder
import app.messages.DataHolder
import app.metrics.ClientMetrics
import app.metrics.DropReason
import app.settings.SettingsService
import app.sync.CriticalSection
import app.transport.TransportContext
import app.upload.Uploader
import io.jaldafen.android.domain.use_cases.popup.cqa
import io.jaldafen.android.domain.use_cases.popup.cqb
import io.jaldafen.android.domain.use_cases.popup.cqc
import io.jaldafen.android.domain.use_cases.popup.cqd
import io.jaldafen.android.lib.network.responses.user.UserResponse
import io.reactivex.ObservableSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import v4.StoreFunction

/**
 * mode must match both the method called and target's type; for example, mode 10 or 11 with apply
 * needs a VoteMessageFunction, as MessageLookup supplies.
 */
internal class CallbackDispatcher(
    private val mode: Int,
    private val target: Any,
) : Consumer<Any>, Function<Any, Any?>, CriticalSection {
    /**
     * Modes 0, 1 and 3 call the target directly, and every other mode goes to cqb.zze with target
     * as ActionHolder. Mode 0 requires t to be a Throwable.
     */
    override fun accept(t: Any) {
        when (mode) {
            0 -> (target as MessageStatusReset).invoke(t as Throwable)
            1 -> (target as ActionHolder).invoke(t)
            3 -> (target as UserPropsFunction).invoke(t)
            else -> cqb.zze(target as ActionHolder, t)
        }
    }

    /**
     * Each numbered branch casts the target's result, so a result of another type throws
     * ClassCastException. Modes 23, 24, 26, 27, 28 and the fallback call static helpers instead.
     */
    override fun apply(t: Any): Any? {
        return when (mode) {
            2 -> (target as UserPropsFunction).invoke(t) as ObservableSource<*>
            4 -> (target as DataHolder).invoke(t) as ObservableSource<*>
            5 -> (target as ActionHolder).invoke(t) as UserResponse
            6 -> (target as ActionHolder).invoke(t) as Map<*, *>
            7 -> (target as ActionHolder).invoke(t) as ObservableSource<*>
            8 -> (target as ActionHolder).invoke(t) as Boolean
            9 -> (target as MessageLookup).invoke(t) as ObservableSource<*>
            10 -> (target as VoteMessageFunction).invoke(t) as Boolean
            11 -> (target as VoteMessageFunction).invoke(t) as Boolean
            12 -> (target as zzbw).invoke(t) as ObservableSource<*>
            13 -> (target as ConversationIdFunction).invoke(t) as ObservableSource<*>
            14 -> (target as MessageLookup).invoke(t) as ObservableSource<*>
            // Mode 15 runs the ActionHolder only for its effect and always maps to false.
            15 -> {
                (target as ActionHolder).invoke(t)
                false
            }
            16 -> (target as SwitchDispatchFunction).invoke(t) as ObservableSource<*>
            17 -> (target as ActionHolder).invoke(t) as Boolean
            23 -> cqa.zza(target as ActionHolder, t)
            24 -> cqb.zzc(target as DataHolder, t)
            26 -> cqb.zzg(target as DataHolder, t)
            27 -> cqc.zzd(target as UserPropsFunction, t)
            28 -> cqc.zze(target as RegistrationFunction, t)
            else -> cqd.zzd(target as DataHolder, t)
        }
    }

    /**
     * Modes 19, 20 and 21 each end their transaction in finally. setTransactionSuccessful is
     * reached only if the work before it completes, so an exception rolls the changes back.
     */
    override fun execute(): Any? {
        when (mode) {
            19 -> {
                val metricsStore = target as MetricsStore
                val store = metricsStore as SQLiteEventStore
                // Passed with eventCounters to the cursor callback. It starts with no time window,
                // an empty source list and an empty namespace.
                val eventCountHolder = MetricsBuilder(16, false).apply {
                    timeWindow = null
                    sourceMetrics = ArrayList()
                    globalMetrics = null
                    appNamespace = ""
                }
                val eventCounters = HashMap<Any, Any>()

                val db = store.getDatabase()
                db.beginTransaction()

                return try {
                    // Reads every row of log_event_dropped, and readCursor's result, cast to
                    // ClientMetrics, is what this returns.
                    db.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", arrayOf<String>())
                        .let { SQLiteEventStore.readCursor(it, zzbs(store, eventCounters, eventCountHolder, 11)) as ClientMetrics? }
                        .also {
                            db.setTransactionSuccessful()
                        }
                } finally {
                    db.endTransaction()
                }
            }
            20 -> {
                val eventStore = target as EventStore
                val store = eventStore as SQLiteEventStore
                // With a clock reading of 10000 ms and maxEventAgeMs of 3000, events stamped
                // before 7000 count as too old.
                val i = store.clock.getTime() - store.config.maxEventAgeMs
                val db = store.getDatabase()
                db.beginTransaction()

                return try {
                    val strArgs = arrayOf(i.toString())
                    // Counting per transport_name before the delete, in the same transaction and
                    // with the same argument, makes the recorded drops match the rows removed; the
                    // delete count is returned.
                    db.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        strArgs,
                    ).use { cursor: Cursor ->
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val backendName = cursor.getString(1)
                            store.recordDroppedEvents(count, DropReason.MESSAGE_TOO_OLD, backendName)
                        }
                    }

                    db.delete("events", "timestamp_ms < ?", strArgs)
                        .also {
                            db.setTransactionSuccessful()
                        }
                } finally {
                    db.endTransaction()
                }
            }
            21 -> {
                val uploader = target as Uploader
                val metricsStore = uploader.metricsStore as MetricsStore
                val store = metricsStore as SQLiteEventStore
                val db = store.getDatabase()
                db.beginTransaction()

                return try {
                    // Both statements run in one transaction, so neither the clearing of drop
                    // records nor the new upload stamp persists without the other.
                    db.compileStatement("DELETE FROM log_event_dropped").execute()
                    db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()).execute()
                    db.setTransactionSuccessful()
                    null
                } finally {
                    db.endTransaction()
                }
            }
            else -> {
                // In the fallback, target must be a zzl whose zzb_2 is the event store and whose
                // zzc is a SettingsService.
                val holder = target as zzl
                val eventStore = holder.zzb_2 as EventStore
                val store = eventStore as SQLiteEventStore
                val storeFunction = StoreFunction(11)
                // The result of StoreFunction(11) is read as TransportContext values, and each one
                // is scheduled with 1 and false.
                val map = (store.runInTransaction(storeFunction) as Iterable<TransportContext>)

                for (event in map) {
                    (holder.zzc as SettingsService).schedule(event, 1, false)
                }
                return null
            }
        }
    }
}
