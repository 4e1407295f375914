package app.evsator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Builds the serializer selected by index for lazily initialized serializer tables.
 */
public final class LazyFactory implements Function0 {
    public final int index;

    public LazyFactory(int i) {
        index = i;
    }

    @Override
    public final Object invoke() {
        // Indices must match their callers: Dialog2 passes 3, ItemList2 passes 4 and RangeList
        // passes 5. Most cases build a fresh object per call, and the enclosing Lazy keeps one.
        switch (this.index) {
            case 0:
                return new ot.zze(ot.zzbw.zza);
            case 1:
                return new ot.zze(DictionaryFullWordFormSerializer.INSTANCE);
            case 2:
                return new ot.zze(DictionaryFullWordVideoSerializer.INSTANCE);
            case 3:
                return new ot.zze(PartOfSpeechValueSerializer.INSTANCE);
            case 4:
                return new ot.zze(DictionaryPhraseSerializer.INSTANCE);
            case 5:
                return new ot.zze(DictionaryWordSerializer.INSTANCE);
            case 6:
                // Indices 6, 8 and 9 build the same doubly nested wrapper around
                // ListItemSerializer.
                return new ot.zze(new ot.zze(ListItemSerializer.INSTANCE));
            case 7:
                return new ot.zze(AnswerSerializer2.INSTANCE);
            case 8:
                return new ot.zze(new ot.zze(ListItemSerializer.INSTANCE));
            case 9:
                return new ot.zze(new ot.zze(ListItemSerializer.INSTANCE));
            case 10:
                return new ot.zze(ExamInfoSerializer.INSTANCE);
            case 11:
                // Indices 0, 11, 14 and 18 all build the same wrapper.
                return new ot.zze(ot.zzbw.zza);
            case 12:
                return new ot.zze(SubtitleSerializer2.INSTANCE);
            case 13:
                return new ot.zze(MixedSerializer.INSTANCE);
            case 14:
                return new ot.zze(ot.zzbw.zza);
            case 15:
                return new ot.zze(ExpressionSerializer3.INSTANCE);
            case 16:
                return new ot.zze(MixedWordSerializer.INSTANCE);
            case 17:
                // Depends on FavoriteType.values(), so changing that enum changes this result.
                return ot.zzbi.zze("app.EvsaTor.FavoriteType", FavoriteType.values());
            case 18:
                return new ot.zze(ot.zzbw.zza);
            case 19:
                return new ot.zze(ot.zzan.zza);
            // Index 20 yields Unit, not a serializer, so it must not feed a serializer slot.
            case 20:
                {
                    // Reading the instance forces AuthManager to be initialized
                    AuthManager authManager = AuthManager.INSTANCE;
                    return Unit.INSTANCE;
                }
            case 21:
                {
                    ot.zzbw keySerializer = ot.zzbw.zza;
                    return new ot.zze(new ot.zzax(keySerializer, keySerializer, 1));
                }
            case 22:
                {
                    ot.zzbw keySerializer = ot.zzbw.zza;
                    return new ot.zze(new ot.zzax(keySerializer, keySerializer, 1));
                }
            case 23:
                return new ot.zze(PaymentMethodSerializer.INSTANCE);
            case 24:
            case 25:
                return new ot.zze(PlanLessonSerializer.INSTANCE);
            case 26:
            // Indices 26 and 28 and any unknown index fall through to PlanTaskSerializer, so a
            // mistyped index yields it instead of failing.
            case 28:
            default:
                return new ot.zze(PlanTaskSerializer.INSTANCE);
            case 27:
                return new ot.zze(DictionaryCollectionPreviewSerializer.INSTANCE);
        }
    }
}
