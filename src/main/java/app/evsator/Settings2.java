/*
 * Settings2 stores two int settings and a nested Volume, serialized through
 * SpeedSerializerFactory.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class Settings2 {
    public static final SpeedSerializerFactory Companion = new SpeedSerializerFactory();
    public int mode;
    public int version;
    public Volume volume;
}
