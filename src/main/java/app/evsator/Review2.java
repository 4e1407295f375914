package app.evsator;

public final class Review2 {

    public String slug;
    public String period;
    public int sortorder;
    public boolean review;

    // A feed loader's paging state for one caller and query (BaseFeedLoader.load).
    public String cacheKey;
    public String query;
    public int pageNumber = 1;
    public boolean loading;
}
