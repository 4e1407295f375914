/*
 * Turns a fixed integer index into a kotlinx.serialization serializer through the no-argument
 * invoke, so an instance can be handed to any API that takes a Function0 and builds its serializer
 * on demand. The index is stored by the constructor and read only by invoke, which switches on it.
 * Most cases wrap an element serializer in ArrayListSerializer. Case 14 and any index outside 0 to
 * 27, negatives included, reach the default and throw.
 */
package app.evsator;

import kotlin.jvm.functions.Function0;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.EnumsKt;
import kotlinx.serialization.internal.PairSerializer;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.TripleSerializer;

/**
 * Builds the serializer selected by index each time it is invoked; every call creates a new
 * object.
 */
public final class SerializerFactory implements Function0 {
    /**
     * The only state, fixed at construction; it alone decides which serializer invoke builds.
     */
    public final int index;

    /**
     * The index is not checked here, so a bad value such as 14 only fails later, when invoke runs.
     */
    public SerializerFactory(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0: {
                // Decodes a list of string triples whose third part may be null, such as ["a",
                // "b", null].
                return new ArrayListSerializer(
                        new TripleSerializer(
                                StringSerializer.INSTANCE, StringSerializer.INSTANCE, BuiltinSerializersKt.getNullable(BooleanSerializer.INSTANCE)
                        )
                );
            }
            case 1: {
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            }
            // Indexes 2 and 4 share one shape; likewise 5 to 10 match case 0, and 3 matches case
            // 1.
            case 2:
            // The boolean in each pair has no nullable wrapper, so every pair must carry a real
            // true or false.
            case 4: {
                return new ArrayListSerializer(
                        new PairSerializer(
                                StringSerializer.INSTANCE, BooleanSerializer.INSTANCE)
                );
            }
            case 3: {
                return new ArrayListSerializer(
                        StringSerializer.INSTANCE
                );
            }
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10: {
                return new ArrayListSerializer(
                        new TripleSerializer(
                                StringSerializer.INSTANCE, StringSerializer.INSTANCE, BuiltinSerializersKt.getNullable(BooleanSerializer.INSTANCE)));
            }
            // These differ from 2 and 4 in that the second argument is wrapped by nullable.
            case 11:
            case 12: {
                // With the nullable wrapper, a pair such as ["x", null] is accepted here, whereas
                // cases 2 and 4 require a real boolean.
                return new ArrayListSerializer(new PairSerializer(StringSerializer.INSTANCE, BuiltinSerializersKt.getNullable(BooleanSerializer.INSTANCE)));
            }
            case 13: {
                return new ArrayListSerializer(app.EvsaTor.WordSerializer.INSTANCE);
            }
            case 15: {
                return new ArrayListSerializer(app.EvsaTor.KnowledgeTestSerializer.INSTANCE);
            }
            case 16: {
                // The only case not wrapped in ArrayListSerializer; it is built from every KnowledgeType value
                // under the given name.
                return EnumsKt.createSimpleEnumSerializer("app.EvsaTor.TeacherLessonType", KnowledgeType.values());
            }
            case 17: {
                return new ArrayListSerializer(app.EvsaTor.SelectSerializer.INSTANCE);
            }
            case 18: {
                return new ArrayListSerializer(app.EvsaTor.PuzzleSerializer.INSTANCE);
            }
            case 19: {
                return new ArrayListSerializer(app.EvsaTor.SelectTextSerializer.INSTANCE);
            }
            case 20: {
                // Cases 20 to 22 wrap their serializer in ArrayListSerializer twice.
                return new ArrayListSerializer(new ArrayListSerializer(app.EvsaTor.SelectSoundPhraseSerializer.INSTANCE));
            }
            case 21: {
                // Like case 20, this decodes nested arrays such as [[p1, p2], [p3]] into a list of
                // lists.
                return new ArrayListSerializer(new ArrayListSerializer(app.EvsaTor.PhrasesLinkPhraseSerializer.INSTANCE));
            }
            case 22: {
                return new ArrayListSerializer(new ArrayListSerializer(app.EvsaTor.PhraseImgLinkPhraseSerializer.INSTANCE));
            }
            case 23: {
                return new ArrayListSerializer(app.EvsaTor.ListeningSerializer.INSTANCE);
            }
            case 24: {
                return new ArrayListSerializer(app.EvsaTor.SelectSoundImgSerializer.INSTANCE);
            }
            case 25: {
                return new ArrayListSerializer(app.EvsaTor.TeacherLessonKnowledgeTestDataOldTranslateTextSerializer.INSTANCE);
            }
            case 26: {
                return new ArrayListSerializer(app.EvsaTor.TeacherLessonKnowledgeTestDataOldTranslateSelectSerializer.INSTANCE);
            }
            case 27: {
                return new ArrayListSerializer(app.EvsaTor.TeacherLessonKnowledgeTestDataOldSentenceImgSerializer.INSTANCE);
            }
            // Any other index fails (14, 28 and the former default stand in SerializerFactoryLeftOut.java).
            default: {
                // The message carries the index, so an unknown value such as 14 produces
                // "SerializerFactory 14".
                throw new IllegalArgumentException("SerializerFactory " + this.index);
            }
        }
    }
}
