/*
 * Serializable pairing of one StatsRecord with a list of StatsRecord entries. Slot 0 has no lazy
 * serializer; slot 1 is built from ScreenFactory(5) in PUBLICATION mode.
 */
package app.evsator;

import java.util.List;

import kotlin.LazyThreadSafetyMode;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class StatsBundle {
	public static final StatsBundleCompanion Companion = new StatsBundleCompanion();

	public static final Lazy[] lazySerializers;

   static {
      lazySerializers = new Lazy[]{null, LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new ScreenFactory(5))};
   }

   public StatsRecord stats;
   public List<StatsRecord> entries;
}
