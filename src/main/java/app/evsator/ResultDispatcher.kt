/*
 * Adapts a result before passing it to a wrapped callback, with kind choosing the adaptation.
 * Books may trigger a page event, comments are marked pinned, dialogs wait until their phrase
 * audio is cached, search results are filtered, and kind 7 throws instead. Kinds without a branch
 * return Unit and never call the callback.
 */
package app.evsator

import app.billing.CacheManager
import app.billing.ImageCacheType
import player.PlayerHolder
import text.StringFormatter

class ResultDispatcher(
    private val callback: Function1<Any?, Any?>,
    private val kind: Int
) : Function1<Any?, Any?> {

    /**
     * Every branch except 7 casts p1, so a mismatched input throws ClassCastException; only kind 6
     * returns the callback's result.
     */
    override fun invoke(p1: Any?): Any? =
        when (kind) {
            0 -> {
                val book = p1 as Book
                val pageIndex = book.pageIndex
                // The page event is sent only for a book with pages; the callback receives the
                // book either way.
                if (book.pageList.isNotEmpty()) Book.sendPageEvent(book, book.title)
                callback(book)
                Unit
            }
            1 -> {
                val comments = p1 as List<Comment>
                // This mutates the list's own elements, so the caller's Comment objects change
                // too.
                comments.forEach { it.isPinned = true }
                callback(comments)
                Unit
            }
            2 -> {
                val dialog = p1 as Dialog
                val combos = ArrayList<Triple<String, String, ImageCacheType>>()

                // Example: two phrases, one with a non-empty user_voice, give three cache entries,
                // and the callback fires after the third completion.
                dialog.phrases.forEach { phrase ->
                    val hint = phrase.text_sound
                    val expected = phrase.user_voice

                    combos.add(Triple(hint, PlayerHolder.loadAudioUrl(hint), ImageCacheType.DIALOG_PHRASE_AUDIO))
                    if (expected.length > 0) {
                        combos.add(Triple(expected, PlayerHolder.loadAudioUrl(phrase.text_sound), ImageCacheType.DIALOG_USER_PHRASE_AUDIO))
                    }
                }

                var counter = 0
                val totalCombos = combos.size
                // With no entries, no completion would ever run, so the dialog is handed on at
                // once.
                if (totalCombos == 0) callback(dialog)

                for (index in 0 until totalCombos) {
                    val item = combos[index]
                    CacheManager.loadOrFetch(
                        item.first,
                        item.second,
                        item.third
                    ) {
                        // hand the dialog on once every audio file is cached
                        counter++
                        if (counter == combos.size) callback(dialog)
                    }
                }
                Unit
            }
            4 -> {
                // The input is cast but not passed on; the callback always receives null.
                val event = p1 as String?
                callback(null)
                Unit
            }
            5 -> {
                val source = p1 as List<Any?>
                val result = ArrayList<Any?>()

                // An element that is not a SearchResult, including null, throws
                // ClassCastException; kept elements stay in order.
                source.forEach { element ->
                    if ((element as SearchResult).kind != null) {
                        result.add(element)
                    }
                }
                callback(result)
                Unit
            }
            6 -> {
                val lastFaqId = p1 as Long
                callback(lastFaqId)
            }
            7 -> {
                // The callback is not called; the thrown exception is built from p1.
                throw StringFormatter.toException(p1)
            }
            else -> Unit
        }
}
