/*
 * Supplies the dialog settings that SlugContentLoader uses: two image cache types, the Card and
 * Dialog serializers, and fixed lists of catalog sections whose query strings filter or sort
 * dialogs. init builds the lists once from translated titles and topic titles, so Strings and
 * DefaultTopics must be usable when the object is first touched. loadDialog fetches a single
 * dialog by slug through the inherited loadContent.
 */
package app.evsator

import app.billing.ImageCacheType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import localization.Strings
import styling.TextStyler

object DialogCatalog : SlugContentLoader() {
    override val repository: ImageCacheType
        get() = ImageCacheType.DIALOG_INFO

    override val cacheType: ImageCacheType
        get() = ImageCacheType.DIALOG_PREVIEW_INFO

    /**
     * Summary and page data decode the same Card shape; only detailSerializer wraps Card in a
     * list.
     */
    override val summarySerializer: KSerializer<Card>
        get() = Card.Companion.serializer()

    override val pageSerializer: KSerializer<Card>
        get() = Card.Companion.serializer()

    override val serializer: KSerializer<Dialog>
        get() = Dialog.serializer()

    /**
     * Stored once at initialization, whereas the getters above call serializer() on every access.
     */
    override val detailSerializer: KSerializer<List<Card>> = ListSerializer(Card.Companion.serializer())

    override val primaryItems: List<Section>

    override val secondaryItems: List<Section>

    override val title: String?
        get() = null

    override val footerItems: List<Section>?
        get() = null

    override val headerItems: List<TextListModel>

    init {
        // result unused
        Dialog.serializer()
        val sortSections = arrayOf(
                Section(Strings.translate("main_catalog_in_progress_title"), "started=1"),
                Section(Strings.translate("main_catalog_for_user_level_title"), forYouQuery),
                Section(Strings.translate("main_catalog_trends_title"), "sort=rating-asc")
        )
        primaryItems = listOf(*sortSections)
        val filterSections = arrayOf(
                Section(Strings.translate("dialogs_has_variants_title"), "has_variants=1"),
                Section(DefaultTopics.topics.firstOrNull { it.first == "business-2" }!!.third, "categories[]=business-2")
        )
        secondaryItems = listOf(*filterSections)
        // Each header pairs a topic title with a categories[] query for the same slug, so all five
        // slugs must be present in DefaultTopics.topics.
        headerItems = listOf(
                TextListModel(DefaultTopics.topics.firstOrNull { it.first == "business-2" }!!.third,
                        TextStyler.queryList("categories[]", "business-2")),
                TextListModel(DefaultTopics.topics.firstOrNull { it.first == "travel" }!!.third,
                        TextStyler.queryList("categories[]", "travel")),
                TextListModel(DefaultTopics.topics.firstOrNull { it.first == "acquaintance" }!!.third,
                        TextStyler.queryList("categories[]", "acquaintance")),
                TextListModel(DefaultTopics.topics.firstOrNull { it.first == "learning" }!!.third,
                        TextStyler.queryList("categories[]", "learning")),
                TextListModel(DefaultTopics.topics.firstOrNull { it.first == "working" }!!.third,
                        TextStyler.queryList("categories[]", "working"))
        )
    }

    /**
     * T is never checked, because callback is cast to (Any?) -> Any? for ResultDispatcher, so
     * whatever loadContent delivers reaches it as T. The slug also forms the path, e.g. "intro"
     * gives /content/dialogs/intro.
     */
    fun <T> loadDialog(slug: String, callback: (T) -> Unit, errorCallback: () -> Unit) {
        loadContent(slug, "/content/dialogs/${slug}", ResultDispatcher(callback as (Any?) -> Any?, 2), errorCallback)
    }
}
