package io.jaldafen.android.data.db

import androidx.room.EmptyResultSetException
import androidx.room.Room
import io.jaldafen.android.data.db.messages.ReadMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CarrotSdkDBTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), CarrotSdkDB::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    @Test
    fun remembersReadMessagesOncePerId() {
        val dao = db.readMessageDao()
        dao.insert(ReadMessage("m1"))
        dao.insert(ReadMessage("m1"))
        assertEquals("m1", dao.getById("m1").blockingGet().id)
    }

    @Test(expected = EmptyResultSetException::class)
    fun anUnreadMessageIsNotFound() {
        db.readMessageDao().getById("m2").blockingGet()
    }
}
