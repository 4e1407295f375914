/*
 * Serializable statistic entry with an id, code, title, count and score; its companion supplies
 * the serializer.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class ProgressStat {
    public static final ProgressStatCompanion Companion = new ProgressStatCompanion();
    public int id;
    public String code;
    public String title;
    public int count;
    public int score;
}
