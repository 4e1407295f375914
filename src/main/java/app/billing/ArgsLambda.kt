/*
 * Picks its behavior by kind. With kind 0, it writes each string pair in args into the form
 * builder passed as p1. With kinds 1 to 3, and with any other value, it hands args and the cast p1
 * to a feed handler or a popup handler. If p1 or the list items have the wrong type, the casts
 * throw ClassCastException.
 */
package app.billing

import app.fragments.courses.teacher.answers.addAnswersFeed
import app.layouts.popups.ShopPopup
import app.layouts.popups.teacher.TeacherBuyCoursePopup
import app.layouts.popups.teacher.TeacherCourseInfoPopup
import app.io.streams.zza
import app.evsator.PaymentMethod
import r0.zzp
import kotlin.Pair

class ArgsLambda(val kind: Int, val args: List<*>) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                // Appends each name/value pair of the list to the form data.
                val formBuilder = p1 as zza
                // The cast to a list of pairs is unchecked, so a bad item fails only when its
                // first or second value is cast to String.
                for (pair in args as List<Pair<*, *>>) {
                    zza.zza(formBuilder, pair.first as String, pair.second as String)
                }
                Unit
            }

            1 -> {
                addAnswersFeed(args, p1 as zzp)
            }

            2 -> {
                ShopPopup.onPaymentMethodSelected(args, p1 as PaymentMethod)
            }

            3 -> {
                TeacherBuyCoursePopup.onPaymentMethodSelected(args, p1 as PaymentMethod)
            }

            else -> {
                // Any kind other than 0 to 3, including negative numbers, ends up here.
                TeacherCourseInfoPopup.onPaymentMethodSelected(args, p1 as PaymentMethod)
            }
        }
    }


}
