/*
 * Serializable pair of an int level and a float weight, both zero until set.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class ScaleSetting {
    public static final ScaleSettingCompanion Companion = new ScaleSettingCompanion();
    public int level;
    public float weight;
}
