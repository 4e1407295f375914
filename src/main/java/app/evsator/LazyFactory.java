/*
 * LazyFactory is a Function0 whose index, fixed at construction, picks the serializer that invoke
 * builds. Instances are passed to LazyKt.lazy, as Dialog2, ItemList2 and RangeList do with indices
 * 3, 4 and 5, so each serializer is built on first use. invoke keeps no state, so each call for a
 * list index builds a new wrapper; the lazy holder keeps one result.
 */
package app.evsator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.EnumsKt;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PairSerializer;
import kotlinx.serialization.internal.StringSerializer;

/**
 * Builds the serializer selected by index for lazily initialized serializer tables.
 */
public final class LazyFactory implements Function0 {
    /**
     * Set once in the constructor; any value outside the listed cases, negatives included, falls
     * to the default branch.
     */
    public final int index;

    public LazyFactory(int i) {
        index = i;
    }

    @Override
    public final Object invoke() {
        // Several indices build the same shape. Indices 0, 11, 14 and 18 give lists of strings; 6,
        // 8 and 9 give lists of lists of ErrorInfo; 21 and 22 give lists of string pairs.
        switch (this.index) {
            case 0:
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 1:
                return new ArrayListSerializer(DictionaryFullWordFormSerializer.INSTANCE);
            case 2:
                return new ArrayListSerializer(DictionaryFullWordVideoSerializer.INSTANCE);
            case 3:
                return new ArrayListSerializer(PartOfSpeechValueSerializer.INSTANCE);
            case 4:
                return new ArrayListSerializer(DictionaryPhraseSerializer.INSTANCE);
            case 5:
                return new ArrayListSerializer(DictionaryWordSerializer.INSTANCE);
            case 6:
                return new ArrayListSerializer(new ArrayListSerializer(ErrorInfoSerializer.INSTANCE));
            case 7:
                return new ArrayListSerializer(AnswerSerializer2.INSTANCE);
            case 8:
                return new ArrayListSerializer(new ArrayListSerializer(ErrorInfoSerializer.INSTANCE));
            case 9:
                return new ArrayListSerializer(new ArrayListSerializer(ErrorInfoSerializer.INSTANCE));
            case 10:
                return new ArrayListSerializer(ExamInfoSerializer.INSTANCE);
            case 11:
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 12:
                return new ArrayListSerializer(SubtitleSerializer2.INSTANCE);
            case 13:
                return new ArrayListSerializer(MixedSerializer.INSTANCE);
            case 14:
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 15:
                return new ArrayListSerializer(ExpressionSerializer3.INSTANCE);
            case 16:
                return new ArrayListSerializer(MixedWordSerializer.INSTANCE);
            case 17:
                // Builds an enum serializer from FavoriteType's constants under the serial name
                // passed as the first argument; changing that string changes the descriptor name.
                return EnumsKt.createSimpleEnumSerializer("app.EvsaTor.FavoriteType", FavoriteType.values());
            case 18:
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 19:
                return new ArrayListSerializer(IntSerializer.INSTANCE);
            case 20:
                {
                    // Reading the instance forces AuthManager to be initialized
                    AuthManager authManager = AuthManager.INSTANCE;
                    // Index 20 returns Unit.INSTANCE, the one result here that is not a
                    // serializer, so it fits no serializer slot.
                    return Unit.INSTANCE;
                }
            case 21:
                {
                    // One StringSerializer serves as both the first and the second serializer of
                    // each pair.
                    StringSerializer keySerializer = StringSerializer.INSTANCE;
                    return new ArrayListSerializer(new PairSerializer(keySerializer, keySerializer));
                }
            case 22:
                {
                    StringSerializer keySerializer = StringSerializer.INSTANCE;
                    return new ArrayListSerializer(new PairSerializer(keySerializer, keySerializer));
                }
            case 23:
                return new ArrayListSerializer(PaymentMethodSerializer.INSTANCE);
            case 24:
            // Indices 24 and 25 share this branch and yield lists of PlanLesson elements.
            case 25:
                return new ArrayListSerializer(PlanLessonSerializer.INSTANCE);
            case 26:
            case 28:
            // Indices 26 and 28 and every unlisted index land here and yield lists of PlanTask
            // elements.
            default:
                return new ArrayListSerializer(PlanTaskSerializer.INSTANCE);
            case 27:
                return new ArrayListSerializer(DictionaryCollectionPreviewSerializer.INSTANCE);
        }
    }
}
