/*
 * Serializable catalog entry holding a title, URL parameters and a preview list, with a companion
 * for its serializer.
 */
package app.evsator;

import java.util.List;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.Serializable;

@Serializable
public final class CatalogPreviews {
    public static final CatalogPreviewsSerializerFactory Companion = new CatalogPreviewsSerializerFactory();
    public List previews;
    public String title;
    public String urlParameters;

    static {
        // The descriptor declares three elements, each marked optional, so input missing any of
        // them still matches; the element order is title, urlParameters, previews.
        PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("app.EvsaTor.MainCatalogContent.Previews", null, 3);
        descriptor.addElement("title", true);
        descriptor.addElement("urlParameters", true);
        descriptor.addElement("previews", true);
    }

    /**
     * previews stays null with this constructor.
     */
    public CatalogPreviews(String title, String urlParameters) {
        this.title = title;
        this.urlParameters = urlParameters;
    }

    public CatalogPreviews() {
    }

}
