/*
 * Turns a Room query into a Flowable that runs again each time Room's invalidation tracker reports
 * a change on the given tables, and wraps Room's database builder with a name check. In
 * createFlowable a Flowable.create source emits a tick when subscribed and on each invalidation.
 * Each tick is mapped to a Maybe built from the callable, so every tick runs the callable again.
 * Subscribing, unsubscribing and observing all use a Scheduler built from the database's query
 * executor. A null result from the callable gives an empty Maybe, so no item is emitted for that
 * tick.
 */
package app.db

import android.content.Context
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.BackpressureStrategy
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import androidx.room.Room
import androidx.room.RoomDatabase
import io.reactivex.Maybe
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.schedulers.Schedulers
import io.reactivex.FlowableOnSubscribe
import io.reactivex.disposables.Disposables
import androidx.room.InvalidationTracker

object RoomUtils {

    /**
     * Marker object sent as the tick; the mapper ignores it, so only the fact that a tick arrived
     * matters.
     */
    @JvmField
    val LOCK = Any()

    @JvmStatic
    fun <T> createFlowable(
        db: RoomDatabase,
        tables: Array<String>,
        callable: Callable<T>
    ): Flowable<T> {
        val queryExecutor: Executor = db.queryExecutor
        val defaultScheduler: Scheduler = Schedulers.io()
        val scheduler = Schedulers.from(queryExecutor)
        val maybe = Maybe.fromCallable(callable)
        // Registers the observer only while the emitter is live. The disposable removes it when
        // the subscriber cancels, so the tracker keeps no observer for a dead stream. The final
        // onNext is the first tick, which makes the query run at once rather than waiting for a
        // change.
        val onSubscribe = FlowableOnSubscribe<Any> { emitter ->
            val observer = object : InvalidationTracker.Observer(tables) {
                override fun onInvalidated(tables: Set<String>) {
                    if (!emitter.isCancelled) emitter.onNext(LOCK)
                }
            }
            if (!emitter.isCancelled) {
                db.invalidationTracker.addObserver(observer)
                emitter.setDisposable(Disposables.fromAction { db.invalidationTracker.removeObserver(observer) })
            }
            if (!emitter.isCancelled) emitter.onNext(LOCK)
        }
        val initialBufferSize = Flowable.bufferSize()
        // LATEST keeps only the newest pending tick when downstream lags. Since every tick runs
        // the same query, dropping the older ticks loses no data.
        val created = Flowable.create(onSubscribe, BackpressureStrategy.LATEST)
        val subscribed = created.subscribeOn(scheduler, false)
        val unsubscribed = subscribed.unsubscribeOn(scheduler)
        val bufferSize = Flowable.bufferSize()
        ObjectHelper.verifyPositive(bufferSize, "bufferSize")
        // Moves tick handling onto the query executor, so the callable runs there and not on the
        // thread that reported the invalidation.
        val observed = unsubscribed.observeOn(scheduler, false, bufferSize)
        val mapper = io.reactivex.functions.Function<Any, io.reactivex.MaybeSource<T>> { maybe }
        ObjectHelper.verifyPositive(Int.MAX_VALUE, "maxConcurrency")
        // The same Maybe is subscribed again for each tick, which runs the callable afresh every
        // time.
        return observed.flatMapMaybe(mapper) as Flowable<T>
    }

    @JvmStatic
    fun databaseBuilder(context: Context, name: String?, klass: Class<*>?): RoomDatabase.Builder<RoomDatabase> {
        // isNullOrBlank also rejects names made only of whitespace, such as "  ".
        if (name.isNullOrBlank()) {
            throw IllegalArgumentException(
                "Cannot build a database with null or empty name." +
                        " If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder")
        }
        return Room.databaseBuilder(context, klass as Class<RoomDatabase>, name)
    }
}
