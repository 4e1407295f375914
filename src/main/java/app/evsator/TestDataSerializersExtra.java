/*
 * Supplies a second table of list serializers keyed by an integer fixed at construction, in the
 * same shape as TestDataSerializers. invoke switches on index and returns a new
 * ArrayListSerializer around one element serializer. Nearly every case first reads the Companion
 * of one TeacherLesson.Knowledge.Test.Data type. That read only starts the owning class's
 * initialization on first access, and the returned value never depends on it. The instance keeps
 * only its index, so repeated or reordered invoke calls give equal results.
 */
package app.evsator;

import app.EvsaTor.AchievementCompanion;
import app.EvsaTor.BadgeCompanion;
import app.EvsaTor.ChapterCompanion;
import app.EvsaTor.GrammarCompanion;
import app.EvsaTor.ImageCompanion;
import app.EvsaTor.NotificationCompanion;
import app.EvsaTor.OldListeningImgAnswerSerializer;
import app.EvsaTor.PhraseCompanion;
import app.EvsaTor.PhraseImgLinkPhraseSerializer;
import app.EvsaTor.PhrasesLinkPhraseSerializer;
import app.EvsaTor.PurchaseCompanion;
import app.EvsaTor.QuizCompanion;
import app.EvsaTor.ReceiptCompanion;
import app.EvsaTor.SelectAnswerSerializer;
import app.EvsaTor.SelectSoundImgAnswerSerializer;
import app.EvsaTor.SelectSoundPhraseSerializer;
import app.EvsaTor.SpeakingImageSerializer;
import app.EvsaTor.StatsCompanion;
import app.EvsaTor.TeacherLesson;
import app.EvsaTor.TipCompanion;
import app.EvsaTor.VideoCompanion;
import app.EvsaTor.WordCompanion;

import kotlin.jvm.functions.Function0;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.StringSerializer;

/**
 * The index chosen at construction selects one fixed value that invoke returns. Renumbering cases
 * changes what existing slots yield.
 */
public final class TestDataSerializersExtra implements Function0 {
    /**
     * Fixed for the instance's life, so each TestDataSerializersExtra object always answers with
     * the same case.
     */
    public final int index;

    /**
     * Any int is accepted without a check. For example, 33 constructs normally, and invoke later
     * answers it through default with the SpeakingImageSerializer list.
     */
    public TestDataSerializersExtra(int i) {
        this.index = i;
    }

    /**
     * Kotlin's Function0 contract lets an instance be passed wherever a no-argument factory is
     * expected, such as kotlin.LazyKt.lazy. invoke returns Object, so the caller casts to
     * KSerializer.
     */
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Every call allocates a fresh wrapper, so results are equal in content but are never the
        // same object.
        switch (this.index) {
            // Cases are grouped by the Companion read in them. Within a group, the first index
            // gives the StringSerializer wrapper and the last gives the type-specific serializer.
            case 0:
                // The local is declared as ImageCompanion while the field sits on
                // OldCommunicationSelect. This compiles only because that field's type is
                // assignable to ImageCompanion, so changing either type breaks this line and case
                // 1.
                ImageCompanion imageCompanion = TeacherLesson.Knowledge.Test.Data.OldCommunicationSelect.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 1:
                ImageCompanion imageCompanion2 = TeacherLesson.Knowledge.Test.Data.OldCommunicationSelect.Companion;
                // SelectAnswerSerializer is the element type at three indexes, 1, 10 and 21, each
                // in a different Companion group. Changing the serializer in one case does not
                // change the other two.
                return new ArrayListSerializer(SelectAnswerSerializer.INSTANCE);
            case 2:
                VideoCompanion videoCompanion = TeacherLesson.Knowledge.Test.Data.OldListeningImg.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 3:
                VideoCompanion videoCompanion2 = TeacherLesson.Knowledge.Test.Data.OldListeningImg.Companion;
                // OldListeningImgAnswerSerializer appears only at index 3, so that is the one slot
                // in this class that yields a list of it.
                return new ArrayListSerializer(OldListeningImgAnswerSerializer.INSTANCE);
            case 4:
                // OldPuzzleImg takes three slots, 4 to 6, and all three return the same wrapper.
                // It has no type-specific serializer in this group.
                QuizCompanion quizCompanion = TeacherLesson.Knowledge.Test.Data.OldPuzzleImg.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 5:
                QuizCompanion quizCompanion2 = TeacherLesson.Knowledge.Test.Data.OldPuzzleImg.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 6:
                QuizCompanion quizCompanion3 = TeacherLesson.Knowledge.Test.Data.OldPuzzleImg.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 7:
                ChapterCompanion chapterCompanion = TeacherLesson.Knowledge.Test.Data.OldSentenceImg.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 8:
                ChapterCompanion chapterCompanion2 = TeacherLesson.Knowledge.Test.Data.OldSentenceImg.Companion;
                // RightSerializer has no import here, so it resolves to app.evsator. Indexes 8 and
                // 12 are the only two in this class that return its list.
                return new ArrayListSerializer(RightSerializer.INSTANCE);
            case 9:
                TipCompanion tipCompanion = TeacherLesson.Knowledge.Test.Data.OldTranslateSelect.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 10:
                TipCompanion tipCompanion2 = TeacherLesson.Knowledge.Test.Data.OldTranslateSelect.Companion;
                return new ArrayListSerializer(SelectAnswerSerializer.INSTANCE);
            case 11:
                WordCompanion wordCompanion = TeacherLesson.Knowledge.Test.Data.OldTranslateText.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 12:
                WordCompanion wordCompanion2 = TeacherLesson.Knowledge.Test.Data.OldTranslateText.Companion;
                return new ArrayListSerializer(RightSerializer.INSTANCE);
            case 13:
                PhraseCompanion phraseCompanion = TeacherLesson.Knowledge.Test.Data.PhraseImgLink.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 14:
                PhraseCompanion phraseCompanion2 = TeacherLesson.Knowledge.Test.Data.PhraseImgLink.Companion;
                // Indexes 14 and 16 use two different serializers, PhraseImgLinkPhraseSerializer
                // here and PhrasesLinkPhraseSerializer at 16. Their names differ only in the
                // middle, so they are easy to mix up.
                return new ArrayListSerializer(PhraseImgLinkPhraseSerializer.INSTANCE);
            case 15:
                GrammarCompanion grammarCompanion = TeacherLesson.Knowledge.Test.Data.PhrasesLink.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 16:
                GrammarCompanion grammarCompanion2 = TeacherLesson.Knowledge.Test.Data.PhrasesLink.Companion;
                return new ArrayListSerializer(PhrasesLinkPhraseSerializer.INSTANCE);
            case 17:
                // Puzzle also takes three identical slots, 17 to 19. This mirrors OldPuzzleImg
                // above.
                StatsCompanion statsCompanion = TeacherLesson.Knowledge.Test.Data.Puzzle.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 18:
                StatsCompanion statsCompanion2 = TeacherLesson.Knowledge.Test.Data.Puzzle.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 19:
                StatsCompanion statsCompanion3 = TeacherLesson.Knowledge.Test.Data.Puzzle.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 20:
                // Select at 20 and 21 follows the usual pattern: new
                // TestDataSerializersExtra(21).invoke() gives a SelectAnswerSerializer list, and
                // 20 gives strings.
                AchievementCompanion achievementCompanion = TeacherLesson.Knowledge.Test.Data.Select.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 21:
                AchievementCompanion achievementCompanion2 = TeacherLesson.Knowledge.Test.Data.Select.Companion;
                return new ArrayListSerializer(SelectAnswerSerializer.INSTANCE);
            case 22:
                BadgeCompanion badgeCompanion = TeacherLesson.Knowledge.Test.Data.SelectSound.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 23:
                BadgeCompanion badgeCompanion2 = TeacherLesson.Knowledge.Test.Data.SelectSound.Companion;
                // SelectSound at 23 and SelectSoundImg at 25 also use separate serializers,
                // SelectSoundPhraseSerializer and SelectSoundImgAnswerSerializer.
                return new ArrayListSerializer(SelectSoundPhraseSerializer.INSTANCE);
            case 24:
                NotificationCompanion notificationCompanion = TeacherLesson.Knowledge.Test.Data.SelectSoundImg.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 25:
                NotificationCompanion notificationCompanion2 = TeacherLesson.Knowledge.Test.Data.SelectSoundImg.Companion;
                return new ArrayListSerializer(SelectSoundImgAnswerSerializer.INSTANCE);
            case 26:
                // SelectText's Companion is read only here, at 26, and its group has no
                // type-specific slot.
                PurchaseCompanion purchaseCompanion = TeacherLesson.Knowledge.Test.Data.SelectText.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            // Index 27 is the only case here that reads no Companion. It returns the same wrapper
            // as 26.
            case 27:
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 28:
                // SpeakingImg's Companion is read at 28 and again in default, and 28 is the string
                // half of that pair.
                ReceiptCompanion receiptCompanion = TeacherLesson.Knowledge.Test.Data.SpeakingImg.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            // This branch takes 29 and any other value, negative included, and gives
            // SpeakingImageSerializer. A new case 29 would take that result away from index 29.
            default:
                // SpeakingImageSerializer here comes from the same app.EvsaTor import as index 2
                // of TestDataSerializers. Both classes can therefore yield a list of it, each
                // through a different index.
                ReceiptCompanion receiptCompanion2 = TeacherLesson.Knowledge.Test.Data.SpeakingImg.Companion;
                return new ArrayListSerializer(SpeakingImageSerializer.INSTANCE);
        }
    }
}
