package app.evsator;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.json.JsonObject;

/**
 * type and body are both null until assigned.
 */
@Serializable
public final class JsonPayload {
    public static final JsonSerializerFactory Companion = new JsonSerializerFactory();
    public String type;
    public JsonObject body;

    /** The names WordMaxiPopup reads: the form's title ("key") and its words by key ("words"). */
    public String getTitle() {
        return type;
    }

    public JsonObject getForms() {
        return body;
    }
}
