/*
 * ChoiceList wraps one list field whose only serializer slot is built on first use by
 * IndexedInitializer(19); its Companion returns DanetkaWordResultArraySerializer.
 */
package app.evsator;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.Serializable;

@Serializable
public final class ChoiceList {
    public static final IndexSerializerFactory Companion = new IndexSerializerFactory();
    public static final Lazy[] lazySerializers = {LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new IndexedInitializer(19))};
    public List choices;
}
