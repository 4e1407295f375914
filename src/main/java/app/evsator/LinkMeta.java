/*
 * Plain holder for a link card with its texts, target URL, image and visibility.
 */
package app.evsator;

public final class LinkMeta {
    public String title;
    public String subtitle;
    public String url;
    public String imageUrl;
    public boolean visible;

}
