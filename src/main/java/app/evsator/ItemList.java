/*
 * Serializable holder of one payments list, serialized through CloudAfter3DSResponseCompanion.
 */
package app.evsator;

import java.util.List;

import kotlin.LazyThreadSafetyMode;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class ItemList {
	public static final CloudAfter3DSResponseCompanion Companion = new CloudAfter3DSResponseCompanion();

	public List payments;
	/**
	 * The only slot is built lazily from IndexedInitializer(5) in PUBLICATION mode.
	 */
	public static final Lazy<kotlinx.serialization.KSerializer<Object>>[] serializers = new Lazy[]{LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new IndexedInitializer(5))};
}
