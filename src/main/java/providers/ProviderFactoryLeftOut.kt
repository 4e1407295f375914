/*
 * Maps a fixed integer index to one value per branch: a no-argument call into a screen or view
 * model, Unit, null, a thrown error, a colour drawable, or a kotlinx.serialization list or
 * polymorphic serializer. The index is set once in the constructor, so each instance always takes
 * the same branch, and leftOutKinds reads no other state. Indices with no branch of their own (5,
 * 11, 12, 24, and any negative or above 28) fall to the last branch and get a list serializer of
 * BookAnnotationSerializer.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package providers

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import app.evsator.AppConfig
import app.evsator.AudioSerializer
import app.evsator.BaseItem
import app.evsator.BookAnnotationSerializer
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
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import app.evsator.BookDictorAuthorSerializer
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.ArrayListSerializer

/**
 * Branches of ProviderFactory that no app code creates (created indices: 5 (SimplifiedPaymentStatus), 11 (SerializedRecord), 12 (SpeechRecognizerCallback), 24 (RemoteResource); ProviderFactory(18-20, 29) calls name app.lambdas.ProviderFactory); kept aside, not built: see README.
 */
private class ProviderFactoryLeftOut(@JvmField val index: Int) {
    /**
     * The branch is re-evaluated on each call, so call branches run their target again and
     * serializer branches construct a new serializer object every time.
     */
    private fun leftOutKinds(): Any? {
        return when (index) {
            0 -> LessonBookingViewModel.emptyUnitResult()
            // Index 1 always throws IllegalStateException, because error() throws rather than
            // returning a value.
            1 -> error("Unexpected call to default provider")
            2 -> ZoomTutorialFragment.openAppSettings()
            3 -> Unit
            // The colour string is parsed on every call; Color.parseColor throws
            // IllegalArgumentException for a malformed string.
            4 -> ColorDrawable(Color.parseColor("#E34034"))
            // Callers must accept null: index 6 returns it, and the declared result type is Any?.
            6 -> null
            7 -> TeacherLessonWorkFragment.getFeedHeaderKey()
            8 -> LessonMaxiLayout.returnUnitFour()
            9 -> LessonMaxiLayout.returnUnitOne()
            10 -> LessonMaxiLayout.showContactManagerPopup()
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
            // StringSerializer is the built-in String serializer, so this branch handles a list of
            // strings.
            22 -> ArrayListSerializer(StringSerializer)
            // An empty annotations array is passed, so the descriptor carries no annotations for
            // BaseItem.
            23 -> PolymorphicSerializer(BaseItem::class, emptyArray<Annotation>())
            25 -> ArrayListSerializer(BookDictorAuthorSerializer)
            26 -> ArrayListSerializer(BookDictorAuthorSerializer)
            27 -> ArrayListSerializer(GenreSerializer)
            28 -> ArrayListSerializer(AudioSerializer)
            else -> ArrayListSerializer(BookAnnotationSerializer)
        }
    }
}
