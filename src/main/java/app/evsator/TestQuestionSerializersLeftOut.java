package app.evsator;

import kotlinx.serialization.internal.ArrayListSerializer;

/**
 * Branches of TestQuestionSerializers that no app code creates (created: 4, 10-13, 21-25); they
 * name ItemSerializer and ItemSerializer2, which stand nowhere. Kept aside, not built: see README.
 */
final class TestQuestionSerializersLeftOut {
    private static Object leftOutKinds(int index) {
        switch (index) {
            case 16:
                return new ArrayListSerializer(ItemSerializer.INSTANCE);
            case 17:
                return new ArrayListSerializer(ItemSerializer2.INSTANCE);
        }
        return null;
    }
}
