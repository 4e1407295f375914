/*
 * Review holds three ScoreItem slots, each a separate object that is null until set.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class Review {
    public static final ReviewSerializerFactory Companion = new ReviewSerializerFactory();
    public ScoreItem first;
    public ScoreItem second;
    public ScoreItem third;
}
