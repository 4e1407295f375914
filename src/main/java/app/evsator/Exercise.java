/*
 * Exercise holds one sentence-based task with its expected answers, and checkAnswers grades the
 * sentence word by word. Its lazySerializers array has one slot per field in declaration order and
 * is filled only for the two list fields.
 */
package app.evsator;

import java.util.ArrayList;
import java.util.List;

import app.billing.AppUtils;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Pair;
import kotlinx.serialization.Serializable;

@Serializable
public final class Exercise {
    public static final ExerciseSerializerFactory Companion = new ExerciseSerializerFactory();
    public static final Lazy[] lazySerializers;
    public int id;
    public String sentence;
    public String prompt;
    public String translation;
    public String note;
    public String expectedAnswer;
    public List alternatives;
    public String hint;
    public List expectedAnswers;

    static {
        LazyThreadSafetyMode lazyThreadSafetyMode = LazyThreadSafetyMode.PUBLICATION;
        // Slots 6 and 8 line up with alternatives and expectedAnswers; the other seven slots are
        // null.
        lazySerializers = new Lazy[]{null, null, null, null, null, null, LazyKt.lazy(lazyThreadSafetyMode, new IndexedInitializer(22)), null, LazyKt.lazy(lazyThreadSafetyMode, new IndexedInitializer(23))};
    }

    public final ArrayList<Pair<String, AnswerStatus>> checkAnswers() {
        String expected;
        final ArrayList words = AppUtils.splitString(this.sentence, " ");
        final ArrayList result = new ArrayList();
        final int size = words.size();
        int i = 0;
        while (i < size) {
            String word = (String) words.get(i);
            List lst = this.expectedAnswers;
            if (lst != null) {
                expected = (String) kotlin.collections.CollectionsKt.getOrNull(lst, i);
            } else {
                expected = null;
            }
            if (expected != null) {
                result.add(new Pair(word, kotlin.text.StringsKt.contains(word, expected, true) ? AnswerStatus.CORRECT : AnswerStatus.INCORRECT));
            } else {
                result.add(new Pair(word, AnswerStatus.NONE));
            }
            i++;
        }
        return result;
    }
}
