/*
 * Turns an integer fixed at construction into a kotlinx.serialization list serializer, so one
 * class can act as the no-argument factory for many slots. invoke switches on index and returns a
 * new ArrayListSerializer around a shared element serializer, which is strings, RightSerializer or
 * one of several serializers imported from app.EvsaTor. Some cases first read a TeacherLesson
 * Companion field. Java runs that owning class's initialization on first access, and the returned
 * value never depends on the read. An instance holds nothing but its index, so invoke can be
 * called any number of times and in any order.
 */
package app.evsator;

import app.EvsaTor.AnswerSerializer;
import app.EvsaTor.AudioCompanion;
import app.EvsaTor.ChapterSerializer;
import app.EvsaTor.HintCompanion;
import app.EvsaTor.InputSerializer;
import app.EvsaTor.ListeningSerializer2;
import app.EvsaTor.ListeningTextSerializer;
import app.EvsaTor.OldCommunicationSelectSerializer;
import app.EvsaTor.OldListeningImgSerializer;
import app.EvsaTor.ScoreCompanion;
import app.EvsaTor.SpeakingImageSerializer;
import app.EvsaTor.SpeakingImgInputSerializer;
import app.EvsaTor.TeacherLesson;
import app.EvsaTor.TranslateSelectSerializer;
import app.EvsaTor.TranslateTextSerializer;
import app.EvsaTor.UnitListSerializerCompanion;
import app.EvsaTor.UnitSerializer;
import app.EvsaTor.VoicePhraseSerializer;

import kotlin.jvm.functions.Function0;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.StringSerializer;

/**
 * The index passed to the constructor fixes which value invoke builds, so one class serves many
 * slots. Changing a case changes every slot created with that number.
 */
public final class TestDataSerializers implements Function0 {
    /**
     * Final and read only by invoke, so one instance always lands on the same case however often
     * it is called.
     */
    public final int index;

    /**
     * Takes any int without a range check, so a wrong number is not caught here. For example, new
     * TestDataSerializers(41) constructs fine and later answers like the default case.
     */
    public TestDataSerializers(int i) {
        this.index = i;
    }

    /**
     * Implementing Kotlin's Function0 lets an instance go straight into kotlin.LazyKt.lazy or any
     * other no-argument supplier. The result is typed Object, so callers cast it to KSerializer
     * before use.
     */
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Each call builds a new wrapper object. A caller that needs one shared value must cache
        // it, as ReportData does through a Lazy.
        switch (this.index) {
            // Cases 0 to 4 all read TeacherLesson.Knowledge.Test.Data.Companion and differ only in
            // element type. For example, index 3 gives a list of SpeakingImgInputSerializer items.
            case 0:
                // Reading a static Companion field makes the JVM initialize its owning class on
                // first access. The result is built without using the local.
                TeacherLesson.Knowledge.Test.Data.Companion unitListSerializerCompanion = TeacherLesson.Knowledge.Test.Data.Companion;
                return new ArrayListSerializer(OldCommunicationSelectSerializer.INSTANCE);
            case 1:
                TeacherLesson.Knowledge.Test.Data.Companion unitListSerializerCompanion2 = TeacherLesson.Knowledge.Test.Data.Companion;
                return new ArrayListSerializer(OldListeningImgSerializer.INSTANCE);
            case 2:
                TeacherLesson.Knowledge.Test.Data.Companion unitListSerializerCompanion3 = TeacherLesson.Knowledge.Test.Data.Companion;
                return new ArrayListSerializer(SpeakingImageSerializer.INSTANCE);
            case 3:
                TeacherLesson.Knowledge.Test.Data.Companion unitListSerializerCompanion4 = TeacherLesson.Knowledge.Test.Data.Companion;
                return new ArrayListSerializer(SpeakingImgInputSerializer.INSTANCE);
            case 4:
                TeacherLesson.Knowledge.Test.Data.Companion unitListSerializerCompanion5 = TeacherLesson.Knowledge.Test.Data.Companion;
                return new ArrayListSerializer(InputSerializer.INSTANCE);
            case 5:
                // From here the Companion read changes by group: BaseData at 5, BigText at 6, none
                // from 7 to 24, Input at 25 and 26, Listening at 27, and OldCommunication at 28
                // and in default.
                TeacherLesson.Knowledge.Test.Data.BaseData.Companion unitSerializer = TeacherLesson.Knowledge.Test.Data.BaseData.Companion;
                // Indexes 5, 6, 13, 15, 20, 22, 25, 27 and 28 all return the same StringSerializer
                // wrapping. Their positions still matter because a slot is chosen by its number.
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 6:
                TeacherLesson.Knowledge.Test.Data.BigText.Companion chapterSerializer = TeacherLesson.Knowledge.Test.Data.BigText.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 7:
                // From here on, several indexes share a serializer. VoicePhrase is at 11 and 16,
                // RightSerializer at 12, 17, 19, 23, 26 and default, and AnswerSerializer at 14,
                // 18, 21 and 24.
                return new ArrayListSerializer(TranslateSelectSerializer.INSTANCE);
            case 8:
                return new ArrayListSerializer(TranslateTextSerializer.INSTANCE);
            case 9:
                return new ArrayListSerializer(ListeningTextSerializer.INSTANCE);
            case 10:
                return new ArrayListSerializer(ListeningSerializer2.INSTANCE);
            case 11:
                return new ArrayListSerializer(VoicePhraseSerializer.INSTANCE);
            case 12:
                return new ArrayListSerializer(RightSerializer.INSTANCE);
            case 13:
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            // AnswerSerializer comes from the app.EvsaTor import. RightSerializer has no import
            // and so resolves inside app.evsator, so the two names are not interchangeable when
            // editing a case.
            case 14:
                return new ArrayListSerializer(AnswerSerializer.INSTANCE);
            case 15:
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 16:
                return new ArrayListSerializer(VoicePhraseSerializer.INSTANCE);
            case 17:
                return new ArrayListSerializer(RightSerializer.INSTANCE);
            case 18:
                return new ArrayListSerializer(AnswerSerializer.INSTANCE);
            case 19:
                return new ArrayListSerializer(RightSerializer.INSTANCE);
            case 20:
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 21:
                return new ArrayListSerializer(AnswerSerializer.INSTANCE);
            case 22:
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 23:
                return new ArrayListSerializer(RightSerializer.INSTANCE);
            case 24:
                return new ArrayListSerializer(AnswerSerializer.INSTANCE);
            case 25:
                // Input's Companion is read at both 25 and 26, but 25 yields strings and 26 yields
                // RightSerializer items, so swapping these two numbers swaps the element type.
                TeacherLesson.Knowledge.Test.Data.Input.Companion scoreCompanion = TeacherLesson.Knowledge.Test.Data.Input.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 26:
                TeacherLesson.Knowledge.Test.Data.Input.Companion scoreCompanion2 = TeacherLesson.Knowledge.Test.Data.Input.Companion;
                return new ArrayListSerializer(RightSerializer.INSTANCE);
            case 27:
                TeacherLesson.Knowledge.Test.Data.Listening.Companion hintCompanion = TeacherLesson.Knowledge.Test.Data.Listening.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 28:
                TeacherLesson.Knowledge.Test.Data.OldCommunication.Companion audioCompanion = TeacherLesson.Knowledge.Test.Data.OldCommunication.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            // This branch takes 29 and every other value, negatives included, so no index ever
            // throws. Adding a case 29 would change what index 29 returns.
            default:
                // This branch shares the OldCommunication Companion read with case 28. The two
                // differ only in element type: strings there and RightSerializer items here.
                TeacherLesson.Knowledge.Test.Data.OldCommunication.Companion audioCompanion2 = TeacherLesson.Knowledge.Test.Data.OldCommunication.Companion;
                return new ArrayListSerializer(RightSerializer.INSTANCE);
        }
    }
}
