/*
 * Holds one serializable record made of text fields, a grade, an optional timestamp, author
 * details, two boolean flags and an attribute map, with a companion that supplies its serializer.
 */
package app.billing;

import kotlin.LazyThreadSafetyMode;

import kotlin.LazyKt;

import java.util.Map;

import kotlin.Lazy;

import providers.ProviderFactory;

import kotlinx.serialization.Serializable;

@Serializable
public final class SerializedRecord {
    public static final DataCompanion Companion = new DataCompanion();
    /**
     * Only the tenth slot, the one for the attributes map, has a serializer, built lazily in
     * PUBLICATION mode; the nine null slots line up with the other fields in declaration order.
     */
    public static final Lazy[] childSerializers = {null, null, null, null, null, null, null, null, null, LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new ProviderFactory(11))};
    public String title;
    public String description;
    public String subject;
    public int grade;
    public Long timestamp;
    public String authorName;
    public String avatarUrl;
    public boolean isPublished;
    public boolean isArchived;
    public Map attributes;
}
