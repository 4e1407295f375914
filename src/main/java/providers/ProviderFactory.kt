@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package providers

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import app.evsator.AppConfig
import app.evsator.AudioSerializer
import app.evsator.BaseItem
import app.evsator.BookAnnotationSerializer
import app.evsator.BookDictorAuthorSerializer
import app.evsator.GenreSerializer
import app.fragments.courses.teacher.work.TeacherLessonWorkFragment
import app.fragments.courses.teacher.work.screen.createEmptyTextState
import app.fragments.courses.teacher.work.screen.createFalseState
import app.fragments.courses.teacher.work.screen.setupInitialWorld
import app.fragments.plan.booking.viewmodel.LessonBookingViewModel
import app.fragments.plan.guide.ZoomTutorialFragment
import app.fragments.plan.items.LessonMaxiLayout
import app.fragments.profile.settings.FeedbackFragment
import app.fragments.profile.settings.PasswordSettingsFragment
import app.fragments.profile.settings.ProfileSettingsFragment
import app.billing.SpeechRecognizerHolder
import app.serializer.SimplifiedPaymentStatus
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.internal.LinkedHashMapSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.builtins.nullable

/**
 * Each index selects one fixed provider. Any index above 28 falls to the last branch, so a new
 * case needs a number not used here.
 */
class ProviderFactory(@JvmField val index: Int) : () -> Any? {
    override fun invoke(): Any? {
        // This is evaluated on every call, so constructing branches such as the ColorDrawable at 4
        // build a new object each time.
        return when (index) {
            0 -> LessonBookingViewModel.emptyUnitResult()
            1 -> error("Unexpected call to default provider")
            2 -> ZoomTutorialFragment.openAppSettings()
            3 -> Unit
            4 -> ColorDrawable(Color.parseColor("#E34034"))
            5 -> createSimpleEnumSerializer("com.yandex.pay.data.network.pay.models.redirect.SimplifiedPaymentStatus", SimplifiedPaymentStatus.values())
            // Callers must accept null: index 6 returns it, and the declared result type is Any?.
            6 -> null
            7 -> TeacherLessonWorkFragment.getFeedHeaderKey()
            8 -> LessonMaxiLayout.returnUnitFour()
            9 -> LessonMaxiLayout.returnUnitOne()
            10 -> LessonMaxiLayout.showContactManagerPopup()
            11 -> LinkedHashMapSerializer(StringSerializer, StringSerializer.nullable)
            12 -> {
                // The value read here is discarded. This branch returns Unit, not the recognizer.
                SpeechRecognizerHolder.recognizer
                Unit
            }
            13 -> createFalseState()
            14 -> createEmptyTextState()
            15 -> setupInitialWorld()
            16 -> FeedbackFragment.emptyUnit()
            17 -> PasswordSettingsFragment.onEmptyCallback()
            18 -> ProfileSettingsFragment.ignoreDeleteCancel()
            19 -> ProfileSettingsFragment.ignoreLogoutCancel()
            20 -> ProfileSettingsFragment.ignoreDeleteUserSubtitleCancel()
            // Indices 22 and 24 make the same call, as do 25 and 26.
            21 -> ArrayListSerializer(AppConfig.INSTANCE)
            22 -> ArrayListSerializer(StringSerializer)
            23 -> PolymorphicSerializer(BaseItem::class, emptyArray<Annotation>())
            24 -> ArrayListSerializer(StringSerializer)
            25 -> ArrayListSerializer(BookDictorAuthorSerializer)
            26 -> ArrayListSerializer(BookDictorAuthorSerializer)
            27 -> ArrayListSerializer(GenreSerializer)
            28 -> ArrayListSerializer(AudioSerializer)
            else -> ArrayListSerializer(BookAnnotationSerializer)
        }
    }
}
