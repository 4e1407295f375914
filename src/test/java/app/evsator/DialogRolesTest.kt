/*
 * Decodes one dialog JSON with three phrases that alternate between two persons, with the history
 * list filled in per test. It checks the phrase count for each person and which person
 * pickNextPerson gives the user.
 */
package app.evsator

import app.billing.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/** A dialog as DialogCatalog reads it (Dialog.serializer()), and the roles its screens take from it. */
class DialogRolesTest {
    /**
     * String.format fills %s with the history entries. The !! below shows that decoding still
     * succeeds with the extra unknown key.
     */
    private val json = """{"id":"7","name":"cafe","title":"At the cafe","description":"","userVoice":"",
        "person_first":{"name":"Ann","img":"ann.png"},"person_second":{"name":"Bob","img":"bob.png"},
        "phrases":[{"id":1,"text":"Hi","person":"Ann","next_phrases_ids":["2"]},
                   {"id":2,"text":"Hello","person":"Bob","next_phrases_ids":["3"]},
                   {"id":3,"text":"Coffee?","person":"Ann","next_phrases_ids":[]}],
        "history":[%s],"unknown":0}"""

    private fun dialog(history: String) = AppUtils.decodeFromJson(json.format(history), Dialog.serializer())!!

    @Test
    fun theStartScreenCountsEachPersonsPhrases() {
        val dialog = dialog("")
        assertEquals(2, dialog.countPhrases(dialog.person_first))
        assertEquals(1, dialog.countPhrases(dialog.person_second))
    }

    @Test
    fun theUsersRoleIsThePersonOfTheUsersReplicaAndStaysPicked() {
        // History marks replica 2 as the user's, and phrase 2 is spoken by the second person, so
        // that person is expected.
        val dialog = dialog("""{"replica_id":1,"is_user_replica":0},{"replica_id":2,"is_user_replica":1}""")
        val user = dialog.pickNextPerson()
        assertSame(dialog.person_second, user)

        // Replacing history with a single RangeValue must not change the pick once one has been
        // made.
        dialog.history = listOf(RangeValue().apply { min = 1; max = 1 })
        assertSame(user, dialog.pickNextPerson())
    }
}
