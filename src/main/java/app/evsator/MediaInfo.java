package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class MediaInfo {
    public static final MediaInfoCompanion Companion = new MediaInfoCompanion();
    public String country;
    public String city;
    public long serverTimestamp;
    public String mediaUrlPrefix;
    public String staticUrlPrefix;
    public String reviewVer;
    public String clientIp;
    public String device;

    public MediaInfo() {
        this.clientIp = "";
        this.device = "";
    }

    /**
     * Sets nothing, so clientIp and device stay null, unlike the no-argument constructor.
     */
    public MediaInfo(int n) {
    }

    /**
     * A null base URL falls back to a fixed default.
     */
    public final String getImageBaseUrl() {
        String imageBaseUrl = this.mediaUrlPrefix;
        return imageBaseUrl == null ? "https://images.app.example" : imageBaseUrl;
    }

    /**
     * The static files' address, which the media and word paths are appended to.
     */
    public final String getServerTime() {
        return this.staticUrlPrefix;
    }
}
