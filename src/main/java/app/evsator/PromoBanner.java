/*
 * Serializable banner with text, extra and link fields.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class PromoBanner {
    public static final PromoBannerCompanion Companion = new PromoBannerCompanion();
    public String text;
    public String extra;
    public String link;

    public PromoBanner() {
        this.text = "TODO_SAF текст баннера";
        this.extra = "";
        this.link = "https://learning-app.example";
    }

    /**
     * Assigns nothing, so all three fields stay null, unlike the no-argument constructor, which
     * fills them with fixed defaults.
     */
    public PromoBanner(int seenMask) {
    }

}
