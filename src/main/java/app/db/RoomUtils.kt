package app.db

import android.content.Context
import io.reactivex.Flowable
import io.reactivex.Scheduler
import app.reactive.zzab
import java.util.concurrent.Callable
import java.util.concurrent.Executor

object RoomUtils {

    @JvmField
    val LOCK = Any()

    /**
     * Every stage below runs on the scheduler built from the database's query executor; tables and
     * db go only into onSubscribe.
     */
    @JvmStatic
    fun createFlowable(
        db: RoomDatabase,
        tables: Array<String>,
        callable: Callable<*>
    ): ir.zzi {
        val queryExecutor: Executor = db.queryExecutor
        val defaultScheduler: Scheduler = ur.zze.zza
        val scheduler = or.zzj(queryExecutor)
        val maybe = jr.zza(callable)
        val onSubscribe = gg.zze(17, tables, db, false)
        val initialBufferSize = Flowable.zza
        val created = ir.zzc(onSubscribe)
        val subscribed = zzab(created, scheduler, false)
        val unsubscribed = ir.zzo(subscribed, scheduler, 1)
        val bufferSize = Flowable.zza
        fr.zzl.zzc(bufferSize, "bufferSize")
        val observed = ir.zzi(unsubscribed, scheduler, bufferSize)
        val mapper = fk.zzc(24, maybe)
        fr.zzl.zzc(Int.MAX_VALUE, "maxConcurrency")
        return ir.zzi(observed, mapper)
    }

    @JvmStatic
    fun databaseBuilder(context: Context, name: String?, klass: Class<*>?): DatabaseBuilder {
        // A rejected name throws IllegalArgumentException before any builder exists; in-memory
        // databases need the separate builder named in the message.
        if (vs.zzk.zzbd(name)) {
            throw IllegalArgumentException(
                "Cannot build a database with null or empty name." +
                        " If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder")
        }
        return DatabaseBuilder(context, name, klass)
    }
}
