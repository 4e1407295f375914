package app.EvsaTor;

import app.evsator.Podcast;
import app.evsator.TranslateExercise;

/**
 * Statements of ContentApiSpec.addOffset that read a model field neither the model nor its
 * hand-written serializer holds: Podcast (PodcastPreviewSerializer's 14 elements + PodcastSerializer's
 * 6) and TranslateExercise (TranslatePreview's elements) have no comments count, and no reader of
 * the tree shows one for them. Kept aside, not built: see README.
 */
final class ContentApiSpecLeftOut {
    private void leftOutStatements(int i, Object obj) {
        // stood in ContentApiSpec.addOffset, the Podcast branch (line 58 of the first commit)
            ((Podcast) obj).commentsCount += i;
        // stood in ContentApiSpec.addOffset, the TranslateExercise branch (line 62 of the first commit)
            ((TranslateExercise) obj).commentsCount += i;
    }
}
