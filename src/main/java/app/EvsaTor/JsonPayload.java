package app.evsator;

import kotlinx.serialization.Serializable;

/**
 * type and body are both null until assigned.
 */
@Serializable
public final class JsonPayload {
    public static final JsonSerializerFactory Companion = new JsonSerializerFactory();
    public String type;
    public kotlinx.serialization.json.zzc body;
}
