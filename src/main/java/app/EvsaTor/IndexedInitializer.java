package app.evsator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import senders.AnswerSender;
import serialinternals.ConstantValue;
import serialinternals.EnumSerializers;
import serialinternals.ScalarSerializer;
import serialinternals.ServiceModule;

/**
 * The index picks what a lazy serializer slot yields; GroupList passes 0, ItemDetails 13,
 * PairedLists 14 and 15.
 */
public final class IndexedInitializer implements Function0 {
	public final int index;

	public IndexedInitializer(int index) {
		this.index = index;
	}

	@Override
	public final Object invoke() {
		switch (index) {
			case 0:
				return new ConstantValue(SentenceSerializer.INSTANCE);
			case 9:
				return new ConstantValue(PointsSerializer.INSTANCE);

			case 1:
				return new ConstantValue(TokenSerializer.INSTANCE);

			case 2:
				return new ConstantValue(BookDictorAuthorSerializer.INSTANCE);
			case 3:
				return new ConstantValue(BookDictorAuthorSerializer.INSTANCE);
			case 4:
				return new ConstantValue(GenreSerializer.INSTANCE);
			case 5:
				return new ConstantValue(PaymentSerializer.INSTANCE);
			case 6:
				return new ConstantValue(CommentSerializer.INSTANCE);

			case 7:
				// Reading Comment.Companion forces Comment's static initialization; index 7 yields
				// Unit, not a serializer.
				CommentCompanion companion = Comment.Companion;
				return Unit.INSTANCE;

			case 8:
				return new ConstantValue(RoleSerializer.INSTANCE);
			case 10:
				return new ConstantValue(CrosswordWordSerializer.INSTANCE);
			case 11:
				// Indices 11 and 12 wrap twice, so callers get a ConstantValue holding a
				// ConstantValue.
				return new ConstantValue(new ConstantValue(ServiceModule.INSTANCE));
			case 12:
				return new ConstantValue(new ConstantValue(
						AnswerSender.nullable(ServiceModule.INSTANCE)));
			case 13:
				return new ConstantValue(CellSerializer.INSTANCE);
			case 14:
				return new ConstantValue(ScalarSerializer.INSTANCE);
			case 15:
				return new ConstantValue(CrosswordInfoSerializer.INSTANCE);
			case 16:
				return new ConstantValue(UserRatingSerializer.INSTANCE);
			case 17:
				return new ConstantValue(UserRatingSerializer.INSTANCE);
			case 18:
				return new ConstantValue(UserRatingSerializer.INSTANCE);
			case 19:
				return new ConstantValue(DanetkaWordResultSerializer.INSTANCE);
			case 20:
				return new ConstantValue(PhraseSerializer.INSTANCE);
			case 21:
				return new ConstantValue(HistoryElementSerializer.INSTANCE);

			case 22:
				return new ConstantValue(ScalarSerializer.INSTANCE);

			case 23:
				return new ConstantValue(ServiceModule.INSTANCE);
			case 24:
				return new ConstantValue(DictionaryWordSerializer.INSTANCE);
			case 25:
				return new ConstantValue(DictionaryPhraseSerializer.INSTANCE);
			case 26:
				// Indices 26 and 27 return the enum serializer directly, with no ConstantValue
				// wrapper.
				return EnumSerializers.enumSerializer(
						"app.EvsaTor.DictionaryCollectionPreview.Type",
						CollectionType.values());
			case 27:
				return EnumSerializers
						.enumSerializer("app.EvsaTor.Level", Level2.values());
			case 28:
				return new ConstantValue(CollectionSerializer.INSTANCE);
			// Any other index, negative or above 28, gets the DictionaryCollectionPreview
			// serializer.
			default:
				return new ConstantValue(
						DictionaryCollectionPreviewSerializer.INSTANCE);
		}
	}
}
