/*
 * Holds a named marker's start frame and its length in frames, all set once by the constructor.
 */
package app.animation.model;

public final class Marker {
    public final float durationFrames;
    public final String name;
    public final float startFrame;

    public Marker(String name, float startFrame, float durationFrames) {
        this.name = name;
        this.durationFrames = durationFrames;
        this.startFrame = startFrame;
    }
}
