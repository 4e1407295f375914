/*
 * Exercise entry built on BaseItem whose key comes from its level and weight alone. Its scoring
 * answers are fixed, and its setter pairs write straight through to the title, description and
 * completed fields.
 */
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
        // Level and weight are joined with an underscore, so level 3 and weight 1.5 give "3_1.5",
        // and weight 2.0 gives "3_2.0". The title plays no part, so entries equal in both numbers
        // share a key.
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

    /**
     * Both arguments go only to BaseItem's constructor, so every field declared here keeps its
     * default until assigned.
     */
    public ScoredExercise(int i, boolean z) {
        super(i, z);
    }

    // AnswerSerializer's names: label is display_name (title), kind is user_answer (description),
    // enabled is is_correct (completed).
    public final String getLabel() {
        return this.title;
    }

    public final void setLabel(String label) {
        this.title = label;
    }

    public final String getKind() {
        return this.description;
    }

    public final void setKind(String kind) {
        this.description = kind;
    }

    public final boolean getEnabled() {
        return this.completed;
    }

    public final void setEnabled(boolean enabled) {
        this.completed = enabled;
    }
}
