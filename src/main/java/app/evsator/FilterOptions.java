package app.evsator;

import kotlinx.serialization.Serializable;

/**
 * The boxed Integer fields can hold null, unlike ignoreCase, which starts as false.
 */
@Serializable
public final class FilterOptions {
    public static final FilterOptionsCompanion Companion = new FilterOptionsCompanion();
    public Integer minLength;
    public boolean ignoreCase;
    public Integer maxLength;
    public Integer minCount;
    public Integer maxCount;
    public Integer limit;
    public VocabularyTestData sortOrder;

    /** Whether the vocabulary test is over: the "done" key, which VocabularyTestSerializer reads into ignoreCase. */
    public final boolean getFinished() {
        return this.ignoreCase;
    }

    /** The test's current word (the "currentWord" key, read into sortOrder), which the card stack shows. */
    public final VocabularyTestData getWords() {
        return this.sortOrder;
    }
}
