package app.evsator;

import java.util.List;

import kotlin.LazyThreadSafetyMode;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class ItemDetails {
	public static final ItemDetailsCompanion Companion = new ItemDetailsCompanion();

	public boolean solved;
	public boolean across;
	public String word = "";
	public int number;
	public String translation = "";
	public String pos = "";
	public String definition = "";
	public int idWord;
	/**
	 * The cells of the word, in letter order. position is an Integer, so it can be null.
	 */
	public List<Cell> positions;
	public Integer position;
   /**
    * Ten slots; only index 8 (positions) gets a lazy serializer, built from IndexedInitializer 13,
    * which is CellSerializer.
    */
   public static final Lazy<kotlinx.serialization.KSerializer<Object>>[] lazySerializers = new Lazy[]{null, null, null, null, null, null, null, null,
   		LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new IndexedInitializer(13)), null};

}
