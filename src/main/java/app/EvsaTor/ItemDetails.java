package app.evsator;

import java.util.List;

import kotlin.LazyThreadSafetyMode;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class ItemDetails {
	public static final ItemDetailsCompanion Companion = new ItemDetailsCompanion();

	public int order;
	public String primary;
	public String secondary;
	public int count;
	/**
	 * limit is an Integer, so unlike count it can be null.
	 */
	public Integer limit;
   public String tooltip;
   public String title;
   public List items;
   public boolean showPrimary;
   public boolean showSecondary;
   /**
    * Ten slots; only index 8 gets a lazy serializer, built from IndexedInitializer 13, which is
    * CellSerializer.
    */
   public static final Lazy[] lazySerializers = new Lazy[]{null, null, null, null, null, null, null, null,
   		LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new IndexedInitializer(13)), null};

   public final String getPrimary() {
      return this.primary;
   }

   public final String getSecondary() {
      return this.secondary;
   }

   public final String getTitle() {
      return this.title;
   }

}
