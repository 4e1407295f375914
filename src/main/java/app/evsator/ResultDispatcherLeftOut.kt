// Branches of ResultDispatcher that no app code creates (kinds 3, 8, 9 and else; only 0, 2 and 4 are made: BookDescriptionFragment,
// DialogCatalog, LessonBookingCallback); kept aside, not built: see README
package app.evsator

import app.fragments.courses.teacher.answers.invokeBooleanIfPresent
import app.layouts.popups.onboarding.PhoneNumberRequestPopup
import app.state.ChangeRequest
import app.state.ChangeSet
import app.state.ChangeStore

@Suppress("UNCHECKED_CAST")
private class ResultDispatcherLeftOut(private val callback: Function1<Any?, Any?>, private val kind: Int) {
    fun leftOutKinds(p1: Any?): Any? =
        when (kind) {
            3 -> {
                val list = p1 as List<Product>

                // The list is copied, so the caller's list is left unchanged.
                val mutableList = list.toMutableList()
                EnumLabelsKt.countryCodes
                // When the country check passes, a free product with three tags is put first. For
                // example, a list of 2 products becomes 3, with the new one at index 0.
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
            8 -> {
                val needsRefresh = p1 as Boolean
                invokeBooleanIfPresent(callback, needsRefresh)
            }
            9 -> {
                val request = p1 as ChangeRequest
                // The callback runs first. Its changes are then merged into the shared store under
                // ChangeStore.lock, so concurrent merges do not interleave, and the change set is
                // returned.
                val result = callback(request) as ChangeSet

                synchronized(ChangeStore.lock) {
                    ChangeStore.state = ChangeStore.state.merge(result.changes())
                }
                result
            }
            else -> {
                // Any other kind treats the value as a String and hands it, with the callback, to
                // the phone request popup.
                val input = p1 as String
                PhoneNumberRequestPopup.showPhoneRequest(callback, input)
            }
        }
}
