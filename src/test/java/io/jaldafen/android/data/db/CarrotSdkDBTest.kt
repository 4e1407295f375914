/*
 * Tests the chat SDK's storage and user session under Robolectric. Each test instance builds its
 * own in-memory Room database, which allows main-thread queries and is closed after the test. The
 * read-message tests check that inserting the same id twice leaves a row that getById returns, and
 * that looking up a missing id fails. The session tests build UserSession objects over the same
 * application to check loading, account removal, clearing the token and updating.
 */
package io.jaldafen.android.data.db

import androidx.room.EmptyResultSetException
import androidx.room.Room
import flags.FeatureFlags
import io.jaldafen.android.data.db.messages.ReadMessage
import io.jaldafen.android.lib.models.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import session.UserSession

@RunWith(RobolectricTestRunner::class)
class CarrotSdkDBTest {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh, empty database.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), CarrotSdkDB::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    @Test
    fun remembersReadMessagesOncePerId() {
        val dao = db.readMessageDao()
        // Inserting the same id twice must not throw; the lookup then finds m1.
        dao.insert(ReadMessage("m1"))
        dao.insert(ReadMessage("m1"))
        assertEquals("m1", dao.getById("m1").blockingGet().id)
    }

    /**
     * A missing row doesn't come back as null; blockingGet throws EmptyResultSetException instead.
     */
    @Test(expected = EmptyResultSetException::class)
    fun anUnreadMessageIsNotFound() {
        db.readMessageDao().getById("m2").blockingGet()
    }

    @Test
    fun accountRemovalWithNoChatScreenOpenClearsTheUserOnce() {
        val app = RuntimeEnvironment.getApplication()
        // Stores u1 under "CarrotUserId" before the session loads.
        FeatureFlags.putString(app, "CarrotUserId", "u1")
        val session = UserSession(app)
        session.loadUser()
        // Removal is called twice with the same id, and the user must end up null after both
        // calls.
        session.handleAccountRemoved(arrayListOf("u1"))
        session.handleAccountRemoved(arrayListOf("u1"))
        assertNull(session.user)
    }

    @Test
    fun clearedTokenStaysClearedOnTheNextLoad() {
        val session = UserSession(RuntimeEnvironment.getApplication())
        session.updateUser(User().apply { id = "u1"; token = "t1" })
        // The session is written with a token and then cleared, so the next loadUser must not
        // bring back t1.
        session.clearToken()
        assertNull(session.loadUser().token)
    }

    @Test
    fun updateWithoutTokenKeepsTheSessionAfterRestart() {
        val app = RuntimeEnvironment.getApplication()
        // Each new UserSession over the same application acts as a restart that reads the saved
        // state.
        UserSession(app).updateUser(User().apply { id = "u1"; token = "t1" })
        // The update carries only isBanned, with no id or token.
        UserSession(app).apply { loadUser(); updateUser(User().apply { isBanned = true }) }
        val user = UserSession(app).loadUser()
        // Id and token are compared as one string, so a failure shows both values.
        assertEquals("u1 t1", "${user.id} ${user.token}")
    }
}
