package app.evsator;

import java.util.List;

/**
 * vocabulary is set once in the constructor, so each new instance calls listOf again.
 */
public final class VocabularyLoader {
    public final List vocabulary;

    public VocabularyLoader() {
        super();
        String ratingInfo = ts.zzu.zzaq("task_result_rating_info");
        String number = String.valueOf(ij.zzbz.zzah().zzb.zze_2);
        kotlin.text.StringsKt.replace(ratingInfo, "_number_key_", number, false);
        SkillType _skillTypeVOCABULARY = SkillType.VOCABULARY;
        this.vocabulary = kotlin.collections.CollectionsKt.listOf(new CrosswordApi());
    }
}
