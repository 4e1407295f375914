package app.evsator;

import java.util.List;

import app.core.JsonPair;

/**
 * Plain holder with no serializer companion. Every field starts null.
 */
public final class ContentBundle {
    public String title;
    public JsonPair type;
    public List tags;
    public PromoBanner banner;
    public List lessons;
}
