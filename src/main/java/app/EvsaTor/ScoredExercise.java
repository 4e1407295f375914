package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class ScoredExercise extends BaseItem {
    public static final AnswerCompanion Companion = new AnswerCompanion();
    public String title;
    public int level;
    public double weight;
    public String description;
    public boolean completed;
    public Integer position;
    public Boolean flag;

    @Override
    public final String getId() {
        return this.level + "_" + this.weight;
    }

    /**
     * Never skippable, and both score bounds below are fixed at 0.
     */
    public final boolean isSkippable() {
        return false;
    }

    public final int getMinScore() {
        return 0;
    }

    public final int getMaxScore() {
        return 0;
    }

    public ScoredExercise(int i, boolean z) {
        super(i, z);
    }
}
