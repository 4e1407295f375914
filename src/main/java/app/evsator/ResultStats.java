/*
 * ResultStats keeps correct, wrong and total counts alongside an ItemTitle; totalCount is stored,
 * not computed from the others.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class ResultStats {
    public static final StatsSerializerFactory Companion = new StatsSerializerFactory();
    public int correctCount;
    public int totalCount;
    public int wrongCount;
    public ItemTitle item;
}
