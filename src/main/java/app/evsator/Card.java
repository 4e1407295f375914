/*
 * Card is a serializable item model that feeds BaseItem's accessors from its own fields. The id
 * comes from title, the liked flag from isLocked and the like count from rank. The type is always
 * DIALOG, and progress is the scale factor cut to an int. getPreviewUrl turns imageUrl into a
 * resized preview link.
 */
package app.evsator;

import app.billing.AppUtils;
import kotlinx.serialization.Serializable;

@Serializable
public final class Card extends BaseItem {
    public static final ExerciseCardSerializerFactory Companion = new ExerciseCardSerializerFactory();
    public String title;
    public String subtitle;
    public String description;
    public String imageUrl;
    public Media media;
    public boolean isLocked;
    public int rank;
    public Scale scale;
    public int position;
    public int count;
    public boolean isNew;
    public String category;

    @Override
    public final String getId() {
        return this.title;
    }

    @Override
    public final boolean isLiked() {
        return this.isLocked;
    }

    @Override
    public final BookType getType() {
        return BookType.DIALOG;
    }

    @Override
    public final int getNumLikes() {
        return this.rank;
    }

    @Override
    public final int getProgressPercent() {
        Scale scale = this.scale;
        if (scale != null) {
            // The cast truncates toward zero: a factor of 42.9 gives 42, and -0.5 gives 0.
            return (int) scale.factor;
        }
        return 0;
    }

    /**
     * The card's progress: scale holds its "progress" element (progressPercent, see
     * DialogPreviewSerializer); null when the card has none.
     */
    public final Integer getRating() {
        Scale scale = this.scale;
        return scale != null ? Integer.valueOf((int) scale.factor) : null;
    }

    public final String getPreviewUrl() {
        String previewUrl;
        String str = this.imageUrl;
        // Swaps ".svg" for ".png" ignoring case before resizing; if imageUrl is null or resizing
        // returns null, the result is "" rather than null.
        return (str == null || (previewUrl = AppUtils.resizeImageUrl(kotlin.text.StringsKt.replace(str, ".svg", ".png", true), 300.0f, 1.777f)) == null) ? "" : previewUrl;
    }

    public Card(int i, boolean z) {
        super(i, z);
    }
}
