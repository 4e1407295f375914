package app.fragments.lists.search;

import models.ResultType;
import models.SearchResult;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchBaseFragmentKt {

    /**
     * Filters search results to only those matching the given type,
     * or returns all results when type is ANY.
     */
    static final List<SearchResult> filtered(List<SearchResult> results, ResultType type) {
        // ANY returns the caller's own list, not a copy, so changes to the result change the
        // input.
        if (type == ResultType.ANY) {
            return results;
        }

        // Other types get a new list that keeps the input order. It is empty when nothing matches.
        ArrayList<SearchResult> filtered = new ArrayList<>();
        for (SearchResult result : results) {
            if (result.kind == type) {
                filtered.add(result);
            }
        }

        return filtered;
    }
}
