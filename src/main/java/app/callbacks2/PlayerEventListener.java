/*
 * Receives two player notifications: readiness and the end of playback.
 */
package app.callbacks2;

public interface PlayerEventListener {
    void playerReady();

    void playerPlaybackFinished();
}
