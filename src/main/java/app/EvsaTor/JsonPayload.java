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
}
