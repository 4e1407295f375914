/*
 * Plain holder for a titled content group with its type pair, tags, banner and lessons.
 */
package app.evsator;

import java.util.List;

import kotlin.Pair;

public final class ContentBundle {
    public String title;
    public Pair type;
    public List tags;
    public PromoBanner banner;
    public List lessons;
}
