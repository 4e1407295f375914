/*
 * Serializable training settings made of mode, level, batch size and item cap, where both
 * constructors apply the defaults VOCABULARY, BEGINNER, 100 and 200. Only mode can change after
 * construction.
 */
package app.evsator;

import kotlin.Lazy;

import app.callbacks2.ConstantProvider;
import kotlinx.serialization.Serializable;

@Serializable
public final class TrainingSettings2 {
    public static final TrainingSettingsCompanion Companion = new TrainingSettingsCompanion();
    public static final Lazy[] serializers;
    public SkillType mode;
    public final Level2 level;
    public final int batchSize;
    public final int maxItems;

    static {
        // The first two serializers slots hold values created lazily by ConstantProvider 14 and 15
        // in PUBLICATION mode, and the last two stay null.
        kotlin.LazyThreadSafetyMode threadSafety = kotlin.LazyThreadSafetyMode.PUBLICATION;
        serializers = new Lazy[]{kotlin.LazyKt.lazy(threadSafety, new ConstantProvider(14)), kotlin.LazyKt.lazy(threadSafety, new ConstantProvider(15)), null, null};
    }

    public TrainingSettings2() {
        this.mode = SkillType.VOCABULARY;
        this.level = Level2.BEGINNER;
        this.batchSize = 100;
        this.maxItems = 200;
    }

    /**
     * Bits 1, 2, 4 and 8 of seenFields mark mode, level, batchSize and maxItems as decoded. For
     * example, seenFields 5 takes mode and batchSize from the arguments and leaves level at
     * BEGINNER and maxItems at 200.
     */
    public TrainingSettings2(int seenFields, SkillType skillType, Level2 level, int batchSize, int maxItems) {
        if ((seenFields & 1) == 0) {
            this.mode = SkillType.VOCABULARY;
        } else {
            this.mode = skillType;
        }
        if ((seenFields & 2) == 0) {
            this.level = Level2.BEGINNER;
        } else {
            this.level = level;
        }
        if ((seenFields & 4) == 0) {
            this.batchSize = 100;
        } else {
            this.batchSize = batchSize;
        }
        if ((seenFields & 8) == 0) {
            this.maxItems = 200;
        } else {
            this.maxItems = maxItems;
        }
    }
}
