/*
 * Configures a BaseFeedLoader around Comment's companion serializer. The summary and page
 * serializers are both that serializer, and the detail serializer is a List of it. The cache type
 * is fixed at ImageCacheType.NONE. addOffset adds a signed delta to one counter field of whichever
 * supported item type it receives, then fires this instance's observer registry so listeners can
 * refresh. The constructor builds every serializer and the registry before any getter can run, and
 * the static instance is created when the class loads.
 */
package app.EvsaTor;

import app.evsator.BaseFeedLoader;
import app.evsator.Book;
import app.evsator.Comment;
import app.evsator.CommentCompanion;
import app.evsator.Exercise4;
import app.evsator.LessonContent;
import app.evsator.Phrase2;
import app.evsator.Podcast;
import app.evsator.Subtitle;
import app.evsator.TranslateExercise;
import app.evsator.TranslatePhrase;
import app.evsator.VideopuzzleDetail;

import app.billing.ImageCacheType;
import app.billing.ObserverRegistry;

import kotlinx.serialization.builtins.BuiltinSerializersKt;


import kotlinx.serialization.KSerializer;

public final class ContentApiSpec extends BaseFeedLoader {
    /**
     * Built once when the class loads. The constructor is still public, so further instances can
     * exist, each with its own observer registry.
     */
    public static final ContentApiSpec instance = new ContentApiSpec();
    /**
     * Reported unchanged by getCacheType for every instance.
     */
    public final ImageCacheType mode = ImageCacheType.NONE;
    public final KSerializer primarySerializer;
    public final KSerializer secondarySerializer;
    public final KSerializer listSerializer;
    public final int limit;
    public final ObserverRegistry observers;

    /** The registry told of every comment-count change (SubtitleControlsView, PhraseViewItem): [observers]. */
    public final ObserverRegistry getChangeNotifier() {
        return observers;
    }

    // Shifts the comment counter of a loaded item and notifies observers.
    public final void addOffset(int i, Object obj) {
        // Only the first matching type's field changes, and i may be negative: a Podcast at
        // version 3 with i=-1 ends at version 2. An object of none of these types is left
        // untouched.
        if (obj instanceof Book) {
            ((Book) obj).setCurrentPage2(((Book) obj).getCurrentPage2() + i);
        } else if (obj instanceof Exercise4) {
            ((Exercise4) obj).setAttempts(((Exercise4) obj).getAttempts() + i);
        } else if (obj instanceof LessonContent) {
            ((LessonContent) obj).setSortOrder(((LessonContent) obj).getSortOrder() + i);
        } else if (obj instanceof Phrase2) {
            ((Phrase2) obj).setSortOrder(((Phrase2) obj).getSortOrder() + i);
        } else if (obj instanceof Podcast) {
            ((Podcast) obj).setVersion(((Podcast) obj).getVersion() + i);
        } else if (obj instanceof Subtitle) {
            ((Subtitle) obj).setLevel(((Subtitle) obj).getLevel() + i);
        } else if (obj instanceof TranslateExercise) {
            ((TranslateExercise) obj).setTotalCount(((TranslateExercise) obj).getTotalCount() + i);
        } else if (obj instanceof TranslatePhrase) {
            ((TranslatePhrase) obj).setPosition(((TranslatePhrase) obj).getPosition() + i);
        } else if (obj instanceof VideopuzzleDetail) {
            ((VideopuzzleDetail) obj).setLevel2(((VideopuzzleDetail) obj).getLevel2() + i);
        } else if (obj instanceof TeacherLesson.Knowledge) {
            ((TeacherLesson.Knowledge) obj).setAttempts(((TeacherLesson.Knowledge) obj).getAttempts() + i);
        }
        // Fires on every call, whether or not any field changed.
        this.observers.notifyObservers();
    }

    public ContentApiSpec() {
        Comment.Companion commentCompanion = Comment.Companion;
        this.primarySerializer = commentCompanion.serializer();
        this.secondarySerializer = commentCompanion.serializer();
        // Wraps the comment serializer, so a detail payload decodes as a List of comments rather
        // than a single comment.
        this.listSerializer = BuiltinSerializersKt.ListSerializer(commentCompanion.serializer());
        this.limit = -1;
        this.observers = new ObserverRegistry();
    }

    @Override // app.evsator.BaseFeedLoader
    public final KSerializer getDetailSerializer() {
        return this.listSerializer;
    }

    @Override // app.evsator.BaseFeedLoader
    public final ImageCacheType getCacheType() {
        return this.mode;
    }

    @Override // app.evsator.BaseFeedLoader
    public final KSerializer getPageSerializer() {
        return (KSerializer) this.secondarySerializer;
    }

    @Override // app.evsator.BaseFeedLoader
    public final KSerializer getSummarySerializer() {
        return (KSerializer) this.primarySerializer;
    }
}
