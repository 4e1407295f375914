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
}
