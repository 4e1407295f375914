/*
 * Round-trips models through AppUtils.json and checks the fields that must survive. Each case
 * repeats many times so that any random default is drawn often. The last test writes a
 * WrongUserAnswer to a Parcel and reads it back through its CREATOR.
 */
package app.evsator

import android.os.Parcel
import app.EvsaTor.Right
import app.EvsaTor.WrongUserAnswer
import app.billing.AppUtils
import kotlinx.serialization.KSerializer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Models whose defaults are drawn at random come back from an encode and a decode (AppUtils.json, which
 * leaves defaults out) as they went in, whatever the draws; a wrong answer's Right keeps its text and
 * voice url through a parcel.
 */
@RunWith(RobolectricTestRunner::class)
class ModelRoundTripTest {
    /**
     * Uses the same serializer both ways, so a field left out as a default on encode must come
     * back from the decoder's side unchanged.
     */
    private fun <T> roundTrip(serializer: KSerializer<T>, value: T): T =
        AppUtils.json.decodeFromString(serializer, AppUtils.json.encodeToString(serializer, value))

    @Test
    fun aDanetkaWordKeepsItsVisibleTranslation() {
        val fake = DanetkaWord.FakeTranslation().apply { value = "кошка" }
        repeat(100) {
            val word = DanetkaWord(1, 0, "dog", "собака", fake, null, "собака")
            assertEquals("собака", roundTrip(DanetkaWordSerializer, word).visibleTranslation)
        }
    }

    @Test
    fun aWeekScheduleKeepsItsDaysAndCount() {
        // Pairs every weekday with true for even ordinals and false for odd ones, so a shuffled or
        // dropped day changes the list.
        val days = Weekday.values().map { Pair(it, it.ordinal % 2 == 0) }
        repeat(2000) {
            val back = roundTrip(DaysForGiftSerializer, WeekSchedule(3, 50, days))
            assertEquals(days, back.days)
            // The count must survive the round trip as well as the days.
            assertEquals(50, back.cacheDays)
        }
    }

    @Test
    fun anAchievementKeepsItsProgress() {
        repeat(2000) {
            val back = roundTrip(AchievementSerializer, Achievement(0b1111, 42, "Ann", "Read", "Gift"))
            assertEquals(42, back.points)
        }
    }

    @Test
    fun aRatingProfileKeepsEachField() {
        repeat(2000) {
            val back = roundTrip(RatingSerializer, UserProfile(0x1F, 5, 1500000, "Ann", 300, 7000))
            assertEquals(listOf(5, 1500000, 300, 7000), listOf(back.level, back.experience, back.coins, back.rank))
            assertEquals("Ann", back.userName)
        }
    }

    @Test
    fun aRightKeepsItsTextAndVoiceUrlThroughAParcel() {
        val right = Right().apply { text = "yes"; voiceUrl = "/voice/1.mp3" }
        val parcel = Parcel.obtain()
        WrongUserAnswer(listOf(Pair("yes", true)), right).writeToParcel(parcel, 0)
        // Rewinds the parcel so createFromParcel reads from the start of what writeToParcel wrote.
        parcel.setDataPosition(0)
        val back = WrongUserAnswer.CREATOR.createFromParcel(parcel).bestMatch!!
        // Recycled only after bestMatch has been read out.
        parcel.recycle()
        assertEquals(listOf("yes", "/voice/1.mp3"), listOf(back.text, back.voiceUrl))
    }
}
