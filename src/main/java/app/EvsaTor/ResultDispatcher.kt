package app.evsator

import app.billing.CacheManager
import app.billing.ImageCacheType
import app.fragments.courses.teacher.answers.invokeBooleanIfPresent
import app.layouts.popups.onboarding.PhoneNumberRequestPopup
import app.state.ChangeRequest
import app.state.ChangeSet
import app.state.ChangeStore
import player.PlayerHolder
import text.StringFormatter

/**
 * kind picks the branch, and each branch casts p1 to its own type, so a value of another type
 * throws ClassCastException.
 */
class ResultDispatcher(
    private val callback: Function1<Any?, Any?>,
    private val kind: Int
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? =
        when (kind) {
            0 -> {
                val book = p1 as Book
                val pageIndex = book.pageIndex
                // The page event needs a non-empty page list, but the book is passed on either
                // way.
                if (book.pageList.isNotEmpty()) Book.sendPageEvent(book, pageIndex)
                callback(book)
                Unit
            }
            1 -> {
                val comments = p1 as List<Comment>
                // Marks the passed comments themselves before handing them on.
                comments.forEach { it.isPinned = true }
                callback(comments)
                Unit
            }
            2 -> {
                val dialog = p1 as Dialog
                val combos = ArrayList<Triple<String, String, ImageCacheType>>()

                // One hint entry per phrase plus one per non-empty expected answer: 3 phrases, 2
                // with answers, give 5 loads.
                dialog.phrases.forEach { phrase ->
                    val hint = phrase.hint
                    val expected = phrase.expectedAnswer

                    combos.add(Triple(hint, PlayerHolder.loadAudioUrl(hint), ImageCacheType.DIALOG_PHRASE_AUDIO))
                    if (expected.length > 0) {
                        combos.add(Triple(expected, PlayerHolder.loadAudioUrl(phrase.hint), ImageCacheType.DIALOG_USER_PHRASE_AUDIO))
                    }
                }

                var counter = 0
                val totalCombos = combos.size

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
            3 -> {
                val list = p1 as List<Product>

                val mutableList = list.toMutableList()
                EnumLabelsKt.countryCodes
                // In a listed country a free product is inserted at index 0, ahead of the fetched
                // ones.
                if (MentorScheduleApi.isListedCountry()) {
                    val product = Product()
                    product.setSku("")
                    product.setFree(true)
                    product.setPlatform(PlatformType.MASTER_OF_ENGLISH)
                    product.setTitle("Master of English")

                    val c1 = Config2()
                    c1.setValue("32 урока с преподавателем")

                    val c2 = Config2()
                    c2.setValue("Оксфордский тест")

                    val c3 = Config2()
                    c3.setValue("Cinema Club НАВСЕГДА")

                    product.setTags(listOf(c1, c2, c3))
                    mutableList.add(0, product)
                }

                callback(mutableList)
                Unit
            }
            4 -> {
                val event = p1 as String
                callback(null)
                Unit
            }
            5 -> {
                val source = p1 as List<Any?>
                val result = ArrayList<Any?>()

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
                // Unlike the Unit branches, this returns the callback's own result.
                callback(lastFaqId)
            }
            7 -> {
                val error = p1
                // This branch never returns normally, because the error is always thrown.
                throw StringFormatter.toException(error)
            }
            8 -> {
                val needsRefresh = p1 as Boolean
                invokeBooleanIfPresent(callback, needsRefresh)
            }
            9 -> {
                val request = p1 as ChangeRequest
                val result = callback(request) as ChangeSet

                // The read and the merge happen under one lock, so concurrent merges cannot drop
                // each other's changes.
                synchronized(ChangeStore.lock) {
                    ChangeStore.state = ChangeStore.state.merge(result.changes())
                }
                result
            }
            else -> {
                // Every other kind, including negative ones, is read as a phone request.
                val input = p1 as String
                PhoneNumberRequestPopup.showPhoneRequest(callback, input)
            }
        }
}
