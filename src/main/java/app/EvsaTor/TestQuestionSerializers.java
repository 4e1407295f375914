package app.evsator;

import app.EvsaTor.ModuleCompanion;
import app.EvsaTor.QuestionType;
import app.EvsaTor.SessionCompanion;
import app.EvsaTor.TeacherLesson;

import kotlin.jvm.functions.Function0;

public final class TestQuestionSerializers implements Function0 {
    public final int index;

    public TestQuestionSerializers(int i) {
        this.index = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.index) {
            case 0:
                ModuleCompanion moduleCompanion = TeacherLesson.Knowledge.Test.Data.SpeakingImgInput.Companion;
                return new ot.zze(ot.zzbw.zza);
            case 1:
                ModuleCompanion moduleCompanion2 = TeacherLesson.Knowledge.Test.Data.SpeakingImgInput.Companion;
                return new ot.zze(RightSerializer.INSTANCE);
            case 2:
                SessionCompanion sessionCompanion = TeacherLesson.Knowledge.Test.Question.Companion;
                // At 2, 22 and 24, the ot.zzbi.zze result is returned without the ot.zze wrapper.
                // The string is a literal, so renaming the enum passed with it leaves the string
                // unchanged.
                return ot.zzbi.zze("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.QuestionType", QuestionType.values());
            case 3:
                SessionCompanion sessionCompanion2 = TeacherLesson.Knowledge.Test.Question.Companion;
                return new ot.zze(ot.zzbw.zza);
            case 4:
                // ReportData uses index 4 for its items list. It is the same UserLevelSerializer
                // that ChoiceItemCompanion returns.
                return new ot.zze(UserLevelSerializer.INSTANCE);
            case 5:
                return new ot.zze(AnswerSerializer3.INSTANCE);
            case 6:
                return new ot.zze(ot.zzbw.zza);
            case 7:
                return new ot.zze(ot.zzbw.zza);
            case 8:
                return new ot.zze(LabelSerializer.INSTANCE);
            case 9:
                return new ot.zze(ot.zzbw.zza);
            case 10:
                return new ot.zze(ot.zzbw.zza);
            case 11:
                return new ot.zze(ot.zzan.zza);
            case 12:
                return new ot.zze(TrainingWordVariantSerializer.INSTANCE);
            case 13:
                return new ot.zze(TrainingWordVariantSerializer.INSTANCE);
            case 14:
                return new ot.zze(DictionaryHistoryWordSerializer.INSTANCE);
            case 15:
                return new ot.zze(ot.zzbw.zza);
            case 16:
                return new ot.zze(ItemSerializer.INSTANCE);
            case 17:
                return new ot.zze(ItemSerializer2.INSTANCE);
            case 18:
                return new ot.zze(ot.zzbw.zza);
            case 19:
                return new ot.zze(ot.zzbw.zza);
            case 20:
                return new ot.zze(ot.zzbw.zza);
            case 21:
                // Weekday values are passed under the literal name app.EvsaTor.Day. The whole
                // structure is rebuilt on every call.
                return new ot.zze(new ot.zzax(ot.zzbi.zze("app.EvsaTor.Day", Weekday.values()), ot.zzh.zza, 1));
            case 22:
                return ot.zzbi.zze("app.EvsaTor.RatingType", RatingType.values());
            case 23:
                return new ot.zze(RatingSerializer.INSTANCE);
            case 24:
                // The string names a HistoryType, while the values come from Skill. The two are
                // independent of each other.
                return ot.zzbi.zze("app.EvsaTor.UserFullStat.HistoryType", Skill.values());
            case 25:
                return new ot.zze(UserSkillSerializer.INSTANCE);
            case 26:
                return new ot.zze(ot.zzbw.zza);
            case 27:
                return new ot.zze(ot.zzbw.zza);
            case 28:
                return new ot.zze(ot.zzbw.zza);
            // This branch takes 29 and any other index and returns the SubtitleSerializer
            // wrapping.
            default:
                return new ot.zze(SubtitleSerializer.INSTANCE);
        }
    }
}
