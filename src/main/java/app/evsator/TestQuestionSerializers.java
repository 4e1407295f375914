/*
 * Builds serializers on demand from an integer fixed at construction, so an instance can sit
 * behind a Lazy as a slot factory. invoke switches on index. Most cases return a new list wrapper
 * around one element serializer, and a few return enum serializers instead. The numbers 16 and 17,
 * and any value without a case, fall to default. The instance holds nothing but its index, and
 * every call builds fresh objects.
 */
package app.evsator;

import app.EvsaTor.ModuleCompanion;
import app.EvsaTor.QuestionType;
import app.EvsaTor.SessionCompanion;
import app.EvsaTor.TeacherLesson;

import kotlin.jvm.functions.Function0;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.EnumsKt;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PairSerializer;
import kotlinx.serialization.internal.StringSerializer;

public final class TestQuestionSerializers implements Function0 {
    public final int index;

    /**
     * Any int is accepted, and nothing checks that the number has a case. So 16, 17 and
     * out-of-range values are only handled by default.
     */
    public TestQuestionSerializers(int i) {
        this.index = i;
    }

    /**
     * ReportData hands new TestQuestionSerializers(4) to kotlin.LazyKt.lazy in PUBLICATION mode.
     * invoke may therefore run more than once when threads race, but only one result is stored and
     * every later read returns it.
     */
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.index) {
            case 0:
                // Indexes 0 and 1 read the SpeakingImgInput Companion, and 2 and 3 read
                // Question's. From 4 on no Companion is read, and these reads never shape the
                // result.
                TeacherLesson.Knowledge.Test.Data.SpeakingImgInput.Companion moduleCompanion = TeacherLesson.Knowledge.Test.Data.SpeakingImgInput.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 1:
                TeacherLesson.Knowledge.Test.Data.SpeakingImgInput.Companion moduleCompanion2 = TeacherLesson.Knowledge.Test.Data.SpeakingImgInput.Companion;
                return new ArrayListSerializer(RightSerializer.INSTANCE);
            case 2:
                TeacherLesson.Knowledge.Test.Question.Companion sessionCompanion = TeacherLesson.Knowledge.Test.Question.Companion;
                // At 2, 22 and 24, the createSimpleEnumSerializer result is returned without the ArrayListSerializer wrapper.
                // The string is a literal, so renaming the enum passed with it leaves the string
                // unchanged.
                return EnumsKt.createSimpleEnumSerializer("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.QuestionType", QuestionType.values());
            case 3:
                TeacherLesson.Knowledge.Test.Question.Companion sessionCompanion2 = TeacherLesson.Knowledge.Test.Question.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 4:
                // ReportData uses index 4 for its items list. It is the same UserLevelSerializer
                // that ChoiceItemCompanion returns.
                return new ArrayListSerializer(UserLevelSerializer.INSTANCE);
            case 5:
                return new ArrayListSerializer(AnswerSerializer3.INSTANCE);
            case 6:
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 7:
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 8:
                return new ArrayListSerializer(LabelSerializer.INSTANCE);
            case 9:
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 10:
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 11:
                // Index 11 is the only list of Ints in this table. The rest wrap strings, enums or
                // object serializers.
                return new ArrayListSerializer(IntSerializer.INSTANCE);
            case 12:
                // Indexes 12 and 13 give identical lists, so choosing between them only matters to
                // whichever slot holds the number.
                return new ArrayListSerializer(TrainingWordVariantSerializer.INSTANCE);
            case 13:
                return new ArrayListSerializer(TrainingWordVariantSerializer.INSTANCE);
            case 14:
                return new ArrayListSerializer(DictionaryHistoryWordSerializer.INSTANCE);
            case 15:
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            // No case exists for 16 or 17. So new TestQuestionSerializers(16).invoke() skips the
            // string cases around it and returns the SubtitleSerializer list from default.
            case 18:
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 19:
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 20:
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 21:
                // Weekday values are passed under the literal name app.EvsaTor.Day. The whole
                // structure is rebuilt on every call.
                return new ArrayListSerializer(new PairSerializer(EnumsKt.createSimpleEnumSerializer("app.EvsaTor.Day", Weekday.values()), BooleanSerializer.INSTANCE));
            case 22:
                return EnumsKt.createSimpleEnumSerializer("app.EvsaTor.RatingType", RatingType.values());
            case 23:
                // Index 23 wraps RatingSerializer in a list, while 22 just above returns the
                // RatingType enum serializer unwrapped. A slot that needs one cannot use the
                // other.
                return new ArrayListSerializer(RatingSerializer.INSTANCE);
            case 24:
                // The string names a HistoryType, while the values come from Skill. The two are
                // independent of each other.
                return EnumsKt.createSimpleEnumSerializer("app.EvsaTor.UserFullStat.HistoryType", Skill.values());
            case 25:
                return new ArrayListSerializer(UserSkillSerializer.INSTANCE);
            case 26:
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 27:
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 28:
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            // This branch takes 29 and any other index and returns the SubtitleSerializer
            // wrapping.
            default:
                // The same SubtitleSerializer list answers 16, 17, 29 and up, and negatives, so
                // changing this line changes all of them at once.
                return new ArrayListSerializer(SubtitleSerializer.INSTANCE);
        }
    }
}
