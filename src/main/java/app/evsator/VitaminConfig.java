/*
 * Immutable serializable config. Its constructor fills each field from the matching argument when
 * that seenMask bit is set, and from a default otherwise.
 */
package app.evsator;

import text.StringFormatter;
import kotlinx.serialization.Serializable;

@Serializable
public final class VitaminConfig {
    public static final VitaminConfigCompanion Companion = new VitaminConfigCompanion();
    public final int version;
    public final String title;
    public final String subtitle;
    public final String description;
    public final int level;
    public final int order;
    public final String slug;
    public final String url;

    /**
     * Bits 1 to 128 cover version, title, subtitle, description, level, order, slug and url in
     * that order. Missing numbers default to 0, except order, which defaults to 1, and missing
     * strings default to empty. For example, seenMask 66 (bits 2 and 64) keeps title and slug,
     * sets order to 1 and derives url from the slug.
     */
    public VitaminConfig(int seenMask, int version, String title, String subtitle, String description, int level, int order, String slug, String url) {
        if ((seenMask & 1) == 0) {
            this.version = 0;
        } else {
            this.version = version;
        }
        if ((seenMask & 2) == 0) {
            this.title = "";
        } else {
            this.title = title;
        }
        if ((seenMask & 4) == 0) {
            this.subtitle = "";
        } else {
            this.subtitle = subtitle;
        }
        if ((seenMask & 8) == 0) {
            this.description = "";
        } else {
            this.description = description;
        }
        if ((seenMask & 16) == 0) {
            this.level = 0;
        } else {
            this.level = level;
        }
        if ((seenMask & 32) == 0) {
            this.order = 1;
        } else {
            this.order = order;
        }
        if ((seenMask & 64) == 0) {
            this.slug = "";
        } else {
            this.slug = slug;
        }
        // The slug is resolved first, so a missing url is formatted from the final slug, which may
        // be the empty default.
        if ((seenMask & 128) == 0) {
            this.url = StringFormatter.format("https://learning-app.example/vitamin/", this.slug);
        } else {
            this.url = url;
        }
    }

}
