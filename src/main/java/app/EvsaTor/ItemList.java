package app.evsator;

import java.util.List;

import core.LazyMode;
import kotlin.Lazy;
import lazyutil.CharUtils;
import kotlinx.serialization.Serializable;

@Serializable
public final class ItemList {
	public static final CloudAfter3DSResponseCompanion Companion = new CloudAfter3DSResponseCompanion();

	public List items;
	/**
	 * items uses index 5, so its serializer is built lazily from PaymentSerializer.
	 */
	public static final Lazy[] lazySerializers = new Lazy[]{CharUtils.lazy(LazyMode.PUBLICATION, new IndexedInitializer(5))};
}
