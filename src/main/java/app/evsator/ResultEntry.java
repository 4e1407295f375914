/*
 * Serializable name and score pair whose companion supplies PlanParameterSerializer.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class ResultEntry {
    public static final TagCompanion2 Companion = new TagCompanion2();
    public String name;
    public int score;
}
