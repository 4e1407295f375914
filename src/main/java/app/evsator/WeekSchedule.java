/*
 * Describes a seven-day on/off pattern as a list of (Weekday, Boolean) pairs plus a cacheDays
 * count. Both constructors build the same random default, the second replacing only the fields
 * flagged present in decoded data. Companion resolves DaysForGiftSerializer.
 */
package app.evsator;

import java.util.List;

import app.ui.util.AbstractDecoder;
import kotlin.Lazy;
import kotlin.Pair;
import kotlin.LazyThreadSafetyMode;
import kotlin.random.Random;
import kotlinx.serialization.Serializable;
import kotlin.LazyKt;

@Serializable
public final class WeekSchedule {
    public static final WeekScheduleCompanion Companion = new WeekScheduleCompanion();
    /**
     * Entry 0 is a lazily built serializer from TestQuestionSerializers(21) and entry 1 is null.
     * The two slots follow the seen0 bit order, days then cacheDays.
     */
    public static final Lazy<kotlinx.serialization.KSerializer<Object>>[] childSerializers = new Lazy[] {
            LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new TestQuestionSerializers(21)), null
    };
    public final List days;
    public final int cacheDays;

    public WeekSchedule() {
        // Always seven pairs, Monday to Sunday, with each flag drawn independently, so all 128
        // on/off combinations can occur. The decoding constructor repeats this list, so any change
        // here must be made there too.
        this.days = AbstractDecoder.listOf(
                new Pair(Weekday.MON, Random.Default.nextBoolean()),
                new Pair(Weekday.TUE, Random.Default.nextBoolean()),
                new Pair(Weekday.WED, Random.Default.nextBoolean()),
                new Pair(Weekday.THU, Random.Default.nextBoolean()),
                new Pair(Weekday.FRI, Random.Default.nextBoolean()),
                new Pair(Weekday.SAT, Random.Default.nextBoolean()),
                new Pair(Weekday.SUN, Random.Default.nextBoolean())
        );
        this.cacheDays = Random.Default.nextInt(10, 100);
    }

    // Each bit of seen0 marks a field present in the decoded data; missing fields get defaults.
    public WeekSchedule(int seen0, int cacheDays, List days) {
        // Arguments come as (cacheDays, days), but days is flag 1 and cacheDays flag 2. For
        // example, seen0 = 2 keeps cacheDays and builds a random week.
        if ((seen0 & 1) == 0) {
            this.days = AbstractDecoder.listOf(
                    new Pair(Weekday.MON, Random.Default.nextBoolean()),
                    new Pair(Weekday.TUE, Random.Default.nextBoolean()),
                    new Pair(Weekday.WED, Random.Default.nextBoolean()),
                    new Pair(Weekday.THU, Random.Default.nextBoolean()),
                    new Pair(Weekday.FRI, Random.Default.nextBoolean()),
                    new Pair(Weekday.SAT, Random.Default.nextBoolean()),
                    new Pair(Weekday.SUN, Random.Default.nextBoolean())
            );
        } else {
            this.days = days;
        }
        if ((seen0 & 2) == 0) {
            // The default lies in 10..99, since nextInt's upper bound is exclusive.
            this.cacheDays = Random.Default.nextInt(10, 100);
        } else {
            this.cacheDays = cacheDays;
        }
    }
}
