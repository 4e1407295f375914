/*
 * Serializable list item carrying titled HTML text, with fixed answers for the item contract. Its
 * id is the title, it is never premium, its sort order is 0, and its progress is 100 or 0
 * depending on hasBonus.
 */
package app.evsator;

import kotlin.text.StringsKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class HtmlTextItem extends BaseItem {
    public static final HtmlTextItemCompanion Companion = new HtmlTextItemCompanion();
    public String title;
    public String body;
    public String subtitle;
    public boolean hasBonus;
    public String rawText;
    public String rawBody;

    @Override
    public final String getId() {
        return this.title;
    }

    public final boolean isPremium() {
        return false;
    }

    public final int getSortOrder() {
        return 0;
    }

    @Override
    public final int getProgressPercent() {
        return this.hasBonus ? 100 : 0;
    }

    /**
     * Only &quot; is turned into a double quote; other entities in rawBody stay as they are.
     */
    public final String unescapedBody() {
        return StringsKt.replace(this.rawBody, "&quot;", "\"", false);
    }

    /**
     * Both arguments go unchanged to the BaseItem constructor.
     */
    public HtmlTextItem(int number, boolean flag) {
        super(number, flag);
    }
}
