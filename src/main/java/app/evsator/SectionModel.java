/*
 * Serializable titled section with an item list and a link; only the middle serializer slot is
 * filled, lazily by LazyFactory(22).
 */
package app.evsator;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.LazyKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class SectionModel {
    public static final SectionModelCompanion Companion = new SectionModelCompanion();
    public static final Lazy[] serializers = {null, LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new LazyFactory(22)), null};
    public String title;
    public List items;
    public String link;

    /**
     * Parameters arrive as items, title, link, which differs from the field order; the no-argument
     * constructor leaves all fields null.
     */
    public SectionModel(List items, String title, String link) {
        this.title = title;
        this.items = items;
        this.link = link;
    }

    public SectionModel() {
    }

}
