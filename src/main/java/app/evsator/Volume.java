/*
 * Volume holds two floats. The no-argument constructor sets gain to 20 and leaves level at 0,
 * while the int constructor leaves both at 0 and never reads its argument.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class Volume {
    public static final VolumeSerializerFactory Companion = new VolumeSerializerFactory();
    public float level;
    public float gain;

    public Volume() {
        this.gain = 20.0f;
    }

    public Volume(int i) {}
}
