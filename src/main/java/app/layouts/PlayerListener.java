/*
 * Player event callbacks, with the playback time passed as a float.
 */
package app.layouts;

public interface PlayerListener {
    void playerLoadError();

    void playerPause();

    void playerPlay();

    void playerPlaybackFinished();

    void playerPlaybackTime(float f);

    void playerReady();
}
