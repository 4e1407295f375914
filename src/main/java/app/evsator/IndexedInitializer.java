/*
 * Builds, on first use, the serializer for one field of a serializable model. Each model's static
 * lazySerializers array wraps an instance in a PUBLICATION-mode Lazy, so invoke runs only when
 * that slot is first read, and the stored index selects the result. Besides the users named below,
 * ItemList passes 5, ItemCollection 8 and ScoreWeights 1.
 */
package app.evsator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.EnumsKt;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.StringSerializer;

/**
 * The index picks what a lazy serializer slot yields; GroupList passes 0, ItemDetails 13,
 * PairedLists 14 and 15.
 */
public final class IndexedInitializer implements Function0 {
	/**
	 * Set once in the constructor; invoke switches on it every call, so one instance always yields
	 * the same kind of result.
	 */
	public final int index;

	public IndexedInitializer(int index) {
		this.index = index;
	}

	@Override
	public final Object invoke() {
		// Each call creates a new serializer object; the Lazy keeps one published result, though
		// in PUBLICATION mode concurrent first reads may run invoke more than once and drop the
		// extras.
		switch (index) {
			case 0:
				return new ArrayListSerializer(SentenceSerializer.INSTANCE);
			case 9:
				return new ArrayListSerializer(PointsSerializer.INSTANCE);

			case 1:
				return new ArrayListSerializer(TokenSerializer.INSTANCE);

			// Several indices share an element type: 2 and 3 both give BookDictorAuthor lists, 14
			// and 22 give Int lists, and 16 to 18 give UserRating lists.
			case 2:
				return new ArrayListSerializer(BookDictorAuthorSerializer.INSTANCE);
			case 3:
				return new ArrayListSerializer(BookDictorAuthorSerializer.INSTANCE);
			case 4:
				return new ArrayListSerializer(GenreSerializer.INSTANCE);
			case 5:
				return new ArrayListSerializer(PaymentSerializer.INSTANCE);
			case 6:
				return new ArrayListSerializer(CommentSerializer.INSTANCE);

			case 7:
				// Reading Comment.Companion forces Comment's static initialization; index 7 yields
				// Unit, not a serializer.
				Comment.Companion companion = Comment.Companion;
				return Unit.INSTANCE;

			case 8:
				return new ArrayListSerializer(RoleSerializer.INSTANCE);
			case 10:
				return new ArrayListSerializer(CrosswordWordSerializer.INSTANCE);
			case 11:
				// Indices 11 and 12 wrap twice, so callers get a ConstantValue holding a
				// ConstantValue.
				return new ArrayListSerializer(new ArrayListSerializer(StringSerializer.INSTANCE));
			case 12:
				// Unlike index 11, inner entries here may be null, because getNullable wraps the
				// String serializer.
				return new ArrayListSerializer(new ArrayListSerializer(
						BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)));
			case 13:
				return new ArrayListSerializer(CellSerializer.INSTANCE);
			case 14:
				return new ArrayListSerializer(IntSerializer.INSTANCE);
			case 15:
				// Reached through the companion's serializer() instead of a static INSTANCE field,
				// so the first read also loads CrosswordInfo's companion.
				return new ArrayListSerializer(CrosswordInfo.Companion.serializer());
			case 16:
				return new ArrayListSerializer(UserRatingSerializer.INSTANCE);
			case 17:
				return new ArrayListSerializer(UserRatingSerializer.INSTANCE);
			case 18:
				return new ArrayListSerializer(UserRatingSerializer.INSTANCE);
			case 19:
				return new ArrayListSerializer(DanetkaWordResultSerializer.INSTANCE);
			case 20:
				return new ArrayListSerializer(PhraseSerializer.INSTANCE);
			case 21:
				return new ArrayListSerializer(HistoryElementSerializer.INSTANCE);

			case 22:
				return new ArrayListSerializer(IntSerializer.INSTANCE);

			case 23:
				return new ArrayListSerializer(StringSerializer.INSTANCE);
			case 24:
				return new ArrayListSerializer(DictionaryWordSerializer.INSTANCE);
			case 25:
				return new ArrayListSerializer(DictionaryPhraseSerializer.INSTANCE);
			case 26:
				// Indices 26 and 27 return the enum serializer directly, with no ConstantValue
				// wrapper.
				return EnumsKt.createSimpleEnumSerializer(
						"app.EvsaTor.DictionaryCollectionPreview.Type",
						CollectionType.values());
			case 27:
				// The serial name is passed as a string, so it need not match the Java name of
				// Level2.
				return EnumsKt
						.createSimpleEnumSerializer("app.EvsaTor.Level", Level2.values());
			case 28:
				return new ArrayListSerializer(DictionaryCollectionPreviewSerializer.INSTANCE);
			// Any other index, negative or above 28, gets the DictionaryCollectionPreview
			// serializer.
			default:
				return new ArrayListSerializer(
						DictionaryCollectionPreviewSerializer.INSTANCE);
		}
	}
}
