package providers

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.compose.runtime.zzw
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
import helpers.AnswerSender
import serialization2.zzf
import ot.zzaq
import ot.zzbi
import ot.zzbw
import ot.zze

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
            1 -> zzw.zzd("Unexpected call to default provider")
            2 -> ZoomTutorialFragment.openAppSettings()
            3 -> Unit
            4 -> ColorDrawable(Color.parseColor("#E34034"))
            5 -> zzbi.zze("com.yandex.pay.data.network.pay.models.redirect.SimplifiedPaymentStatus", SimplifiedPaymentStatus.values())
            // Callers must accept null: index 6 returns it, and the declared result type is Any?.
            6 -> null
            7 -> TeacherLessonWorkFragment.getFeedHeaderKey()
            8 -> LessonMaxiLayout.returnUnitFour()
            9 -> LessonMaxiLayout.returnUnitOne()
            10 -> LessonMaxiLayout.showContactManagerPopup()
            11 -> zzaq(zzbw.zza, AnswerSender.nullable(zzbw.zza))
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
            21 -> zze(AppConfig.INSTANCE)
            22 -> zze(zzbw.zza)
            23 -> zzf(BaseItem::class, emptyArray<Annotation>())
            24 -> zze(zzbw.zza)
            25 -> zze(BookDictorAuthorSerializer)
            26 -> zze(BookDictorAuthorSerializer)
            27 -> zze(GenreSerializer)
            28 -> zze(AudioSerializer)
            else -> zze(BookAnnotationSerializer)
        }
    }
}
