package app.evsator;

import kotlinx.serialization.internal.ArrayListSerializer;

/**
 * Branches of SerializerFactory that no app code creates (created: only 22, by CourseBlock); they
 * name serializers standing nowhere (TeacherLessonItemSerializer, TestDataItemSerializer,
 * TestDataOptionSerializer). Kept aside, not built: see README.
 */
final class SerializerFactoryLeftOut {
    private static Object leftOutKinds(int index) {
        switch (index) {
            case 14: {
                return new ArrayListSerializer(app.EvsaTor.TeacherLessonItemSerializer.INSTANCE);
            }
            case 28: {
                return new ArrayListSerializer(app.EvsaTor.TestDataItemSerializer.INSTANCE);
            }
            default: {
                return new ArrayListSerializer(app.EvsaTor.TestDataOptionSerializer.INSTANCE);
            }
        }
    }
}
