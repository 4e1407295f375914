/*
 * Zero-argument factory whose stored index chooses what invoke returns: a new list serializer,
 * Dispatchers.IO or Unit. Each call builds a fresh ArrayListSerializer, so a caller that wants one
 * shared instance has to keep the first result itself.
 */
package app.evsator;

import app.EvsaTor.DictionaryRepository;
import app.EvsaTor.WrongUserAnswer;
import app.fragments.crosswords.CrosswordsActiveGamesListFragment;
import app.fragments.crosswords.CrosswordsRatingListFragment;
import app.fragments.crosswords.CrosswordsRatingViewPagerFragment;
import app.fragments.crosswords.CrosswordsWorkFragment;
import app.fragments.danetka.DanetkaFinishedWordsListFragment;
import app.fragments.danetka.DanetkaRatingListFragment;
import app.fragments.danetka.DanetkaRatingViewPagerFragment;
import app.fragments.danetka.DanetkaStartFragment;
import app.fragments.reader.ReaderFragment;
import app.fragments.tests.TestFinishedListFragment;
import app.fragments.tests.TestsListFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.PairSerializer;
import kotlinx.serialization.internal.StringSerializer;

public final class ScreenFactory implements Function0 {
    public final int screenIndex;

    public ScreenFactory(int screenIndex) {
        this.screenIndex = screenIndex;
    }

    /**
     * The index is final, so one instance always yields the same kind of result.
     */
    @Override
    public final Object invoke() {
        // Cases 0 to 3, 5 and 6 wrap an element serializer in ArrayListSerializer; ExerciseItem's examples
        // field uses case 1.
        switch (this.screenIndex) {
            case 1:
                // Cases 1 and 3 build the same thing, a serializer for a list of strings.
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 2:
                // Case 2 lists elements handled by ExpressionSerializer, which is the serializer
                // that ContactCardCompanion gives for ContactCard.
                return new ArrayListSerializer(ExpressionSerializer.INSTANCE);
            case 3:
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            case 4:
                DictionaryRepository repository = DictionaryRepository.instance;
                return Unit.INSTANCE;
            case 5:
                // Case 5 lists elements handled by WordsmanRatingItemSerializer.
                return new ArrayListSerializer(WordsmanRatingItemSerializer.INSTANCE);
            case 6:
                WrongUserAnswer.Companion companion = WrongUserAnswer.Companion;
                // Case 6 serializes a list of pairs, each holding a string and a boolean.
                return new ArrayListSerializer(new PairSerializer(StringSerializer.INSTANCE, BooleanSerializer.INSTANCE));
            case 17:
                // Case 17 reads Dispatchers.Default only to force its class to initialize, then returns
                // Dispatchers.IO.
                kotlinx.coroutines.CoroutineDispatcher context = kotlinx.coroutines.Dispatchers.getDefault();
                return kotlinx.coroutines.Dispatchers.getIO();
            default:
                // Any index without its own case returns Unit.INSTANCE, the same as case 4.
                return Unit.INSTANCE;
        }
    }
}
