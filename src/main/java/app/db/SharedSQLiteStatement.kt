/*
 * Lends out one cached compiled statement to one caller at a time. An AtomicBoolean marks it as
 * busy, so a second caller meanwhile gets a newly compiled statement. Callers must pass each
 * statement back to release.
 */
package app.db

import app.sqlite.SqlStatement
import java.util.concurrent.atomic.AtomicBoolean

abstract class SharedSQLiteStatement(private val database: RoomDatabase) {
    private val lock = AtomicBoolean(false)
    /**
     * Compiled on first use, so building the object never touches the database.
     */
    private val stmt by lazy {
        createNewStatement()
    }

    abstract fun createQuery(): String

    private fun createNewStatement(): SqlStatement {
        val sql = createQuery()
        return database.compileStatement(sql)
    }

    open fun assertNotMainThread() {
        database.assertNotMainThread()
    }

    open fun acquire(): SqlStatement {
        assertNotMainThread()
        return if (lock.compareAndSet(false, true)) {
            stmt
        } else {
            createNewStatement()
        }
    }

    open fun release(statement: SqlStatement) {
        // Identity check: only handing back the cached statement frees it; extra statements leave
        // the flag alone.
        if (statement === stmt) {
            lock.set(false)
        }
    }
}
