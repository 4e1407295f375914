/*
 * ScoreItem is a serializable wrapper for one int score; Review nests three.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class ScoreItem {
    public static final ScoreItemSerializerFactory Companion = new ScoreItemSerializerFactory();
    public int score;
}
