/*
 * Serializable payment method record with a name, an option list and a raw JSON config, exposed
 * through typed getters.
 */
package app.evsator;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.LazyKt;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.json.JsonElement;

@Serializable
public final class QuizPayload {
    public static final QuizPayloadCompanion Companion = new QuizPayloadCompanion();
    /**
     * Only the middle slot holds a serializer, created lazily by LazyFactory(23) in PUBLICATION
     * mode: concurrent first reads may each run the factory, but only one result is kept.
     */
    public static final Lazy[] serializers = {null, LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new LazyFactory(23)), null};
    public String name;
    public List items;
    public JsonElement payload;

    /** The payment provider's options (its items). */
    @SuppressWarnings("unchecked")
    public final List<TitledPair> getOptions() {
        // The field is returned as is under an unchecked cast, so callers share the same list.
        return this.items;
    }

    /** The provider's merchant config (its payload). */
    public final JsonElement getConfig() {
        return this.payload;
    }

}
