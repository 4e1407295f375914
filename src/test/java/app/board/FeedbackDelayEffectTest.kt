package app.board

import androidx.compose.animation.VectorConverter
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import theme.AppTheme

/**
 * The answer button's feedback (AnswerStateButton runs FeedbackDelayEffect as an effect): an
 * answer shown on a button that is not checked blinks in its colour and then goes back to Default.
 */
@RunWith(RobolectricTestRunner::class)
class FeedbackDelayEffectTest {
    /** Frames 16 ms apart, each after a short real pause, so a timeout can end an endless animation. */
    private val frames = object : MonotonicFrameClock {
        var now = 0L
        override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R {
            delay(1)
            now += 16_000_000L
            return onFrame(now)
        }
    }

    @Test
    fun aWrongOrCorrectAnswerBlinksThenGoesBackToDefault() {
        for (answer in listOf(AnswerState.Wrong, AnswerState.Correct)) {
            val shown = mutableStateOf(answer)
            val frame = Animatable(AppTheme.NeutralColor, Color.VectorConverter(AppTheme.NeutralColor.colorSpace))
            runBlocking(frames) { withTimeout(10_000) { FeedbackDelayEffect(Ref.LongRef(), false, frame, shown) } }
            assertEquals(AnswerState.Default, shown.value)
        }
    }
}
