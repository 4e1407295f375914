package app.evsator;

import kotlinx.serialization.internal.ArrayListSerializer;

/**
 * Branches of ScreenFactory that no app code creates (created: 1 by ExerciseItem, 5 by StatsBundle,
 * 6 by WrongUserAnswer); case 0 names ExerciseItemSerializer, which stands nowhere. Kept aside, not
 * built: see README.
 */
final class ScreenFactoryLeftOut {
    private static Object leftOutKinds(int index) {
        switch (index) {
            case 0:
                return new ArrayListSerializer(ExerciseItemSerializer.INSTANCE);
        }
        return null;
    }
}
