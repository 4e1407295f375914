package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class MediaInfo {
    public static final MediaInfoCompanion Companion = new MediaInfoCompanion();
    public String key;
    public String imagePath;
    public long serverTime;
    public String imageBaseUrl;
    public String imageHost;
    public String name;
    public String title;
    public String description;

    public MediaInfo() {
        this.title = "";
        this.description = "";
    }

    /**
     * Sets nothing, so title and description stay null, unlike the no-argument constructor.
     */
    public MediaInfo(int n) {
    }

    /**
     * A null base URL falls back to a fixed default.
     */
    public final String getImageBaseUrl() {
        String imageBaseUrl = this.imageBaseUrl;
        return imageBaseUrl == null ? "https://images.app.example" : imageBaseUrl;
    }
}
