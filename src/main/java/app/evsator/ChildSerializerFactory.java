package app.evsator;

import kotlin.jvm.functions.Function0;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.StringSerializer;

/**
 * The Java models' lazy child serializers, by slot: 18 CourseInfo's lessons (a list of strings);
 * 20 and 21 ContentBlock's items (raw JSON elements) and kind (the result type), the same
 * serializers as slots 20 and 21 of {@link SerializerProvider2}, where every slot but 18 is taken.
 * Slot 19 (OptionalListHolder's items) has no element type in the tree: to be checked.
 */
public final class ChildSerializerFactory implements Function0<KSerializer<?>> {
    private final int index;

    public ChildSerializerFactory(int index) {
        this.index = index;
    }

    @Override
    public KSerializer<?> invoke() {
        if (index == 18) {
            return BuiltinSerializersKt.ListSerializer(StringSerializer.INSTANCE);
        }
        return new SerializerProvider2(index).invoke();
    }
}
